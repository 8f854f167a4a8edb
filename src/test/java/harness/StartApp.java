package harness;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.ui.activity.LaunchActivity;
import com.syvovex.jetcop2pbankmacau.ui.fragment.LaunchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, against the P2P stand-in, and prints what the
 * launch screen shows. Not one of the tests: the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void start() throws Exception {
        Activity launch = App.start();
        App.fragment((LaunchActivity) launch, LaunchFragment.class);
        System.out.println("== " + launch.getClass().getSimpleName());
        print(launch.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
