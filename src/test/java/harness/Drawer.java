package harness;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.payload.DrawerMenuItem;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The navigation drawer of a screen with the menu icon (the home screen): the way to the screens
 * that nothing else starts.
 */
public final class Drawer {

    private Drawer() {
    }

    /**
     * Opens the drawer with the toolbar's icon and taps the row with this title; returns the
     * screen it starts, built as the system builds it.
     */
    public static ActivityController<? extends Activity> open(BaseWrapperActivity<?> activity, int title)
            throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.activity_common_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                App.click(toolbar.getChildAt(i));
            }
        }
        frames(activity.getWindow().getDecorView());
        DrawerLayout drawerLayout = activity.findViewById(R.id.activity_common_drawer_layout);
        assertTrue("the drawer opens", drawerLayout.isDrawerOpen(GravityCompat.START));
        ListView list = activity.findViewById(R.id.activity_common_drawer_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (activity.getString(title).equals(((DrawerMenuItem) list.getItemAtPosition(i)).title)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the drawer starts a screen", next);
        Class<?> type = Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup();
    }

    /** Draws the screen's frames for a second: Robolectric draws none, and the drawer slides only as they are drawn. */
    private static void frames(View screen) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }
}
