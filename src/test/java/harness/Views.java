package harness;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;

/** Reads what a screen shows. */
public final class Views {

    private Views() {
    }

    /** Waits until the screen's requests are answered: its loading dialog is gone. */
    public static void awaitLoaded(Activity activity) throws Exception {
        P2pStandIn.await("the loading dialog to go", () -> activity.findViewById(R.id.loading_dialog_layout) == null);
    }

    /** The view of the activity's screen that shows this text (a view its layout gives no id), or null. */
    public static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
