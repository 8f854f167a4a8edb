/*
 * Sets up process-wide state that other code reads through the static application field: the
 * current app state, the top activity and a shared background bitmap with its target view size.
 * The constructor publishes the instance before onCreate runs, and onCreate builds the background
 * exactly once per process. The state and top-activity fields are public and start as Foreground
 * and null until a caller sets them.
 */
package com.syvovex.jetcop2pbankmacau;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.syvovex.jetcop2pbankmacau.enums.AppState;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;

public class AndroidApplication extends Application {

    public AppState applicationState = AppState.Foreground;
    public BaseActivity topActivity;

    public static AndroidApplication application;
    public Bitmap generalBgBitmap;
    public PointF generalBgViewSize;

    public AndroidApplication() {
        super();
        // Assigned in the constructor rather than onCreate, so the static reference exists as soon
        // as the framework creates the instance.
        application = this;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        initGeneralBackground();
    }

    private void initGeneralBackground() {
        Resources resources = AndroidApplication.this.getResources();
        // Decoded at reduced sample size for a 360 by 480 request, so one shared bitmap is held
        // instead of a full-size decode per screen.
        generalBgBitmap = BitmapHelper.decodeSampledBitmapFromResource(resources, R.drawable.bank_bg, 360, 480);

        WindowManager wm = (WindowManager) AndroidApplication.this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int deviceWidth = point.x;
        int deviceHeight = point.y;

        // The action bar is taken as a fixed 56dp converted to pixels; at density 3 that is 168
        // pixels.
        float actionBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                resources.getDisplayMetrics());
        int i = resources.getIdentifier("status_bar_height", "dimen", "android");
        float statusBarHeight = 0;
        // If the platform has no status_bar_height resource, the identifier is 0 and the status
        // bar counts as zero height.
        if (i > 0) {
            statusBarHeight = resources.getDimensionPixelSize(i);
        }
        // For example, a 1080 by 1920 screen with a 72 pixel status bar and a 168 pixel action bar
        // gives 1080 by 1680.
        generalBgViewSize = new PointF(deviceWidth, deviceHeight - statusBarHeight - actionBarHeight);
    }

    public AppState getApplicationState() {
        return applicationState;
    }

    public void setApplicationState(AppState applicationState) {
        this.applicationState = applicationState;
    }

    public BaseActivity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(BaseActivity topActivity) {
        this.topActivity = topActivity;
    }
}
