/*
 * Finishes itself in onCreate right after it starts. Before that, it asks the application for its
 * current top activity. It starts SplashActivity only when that activity is null, finishing, or
 * (from API 17) destroyed. It logs which of those cases applied.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;
import com.syvovex.jetcop2pbankmacau.ui.activity.SplashActivity;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

/**
 * Activity used for handling push notification
 *
 */

public class PushHandleActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.debug("[TagLcA]PushHandleActivity>> onCreate");

        // If top activity is not usable then start splash here
        if(this.isTopActivityUnusable())
            startActivity(new Intent(this, SplashActivity.class));

        // Runs on both paths, so this activity never stays on the back stack.
        finish();
    }

    private boolean isTopActivityUnusable() {

        Activity topActivity = AndroidApplication.application.getTopActivity();

        if(topActivity == null) {
            AppLog.debug("[TagLcA]PushHandleActivity>> topActivity == null");
        } else if(topActivity.isFinishing()) {
            AppLog.debug("[TagLcA]PushHandleActivity>> topActivity.isFinishing()");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && topActivity.isDestroyed()) {
            AppLog.debug("[TagLcA]PushHandleActivity>> topActivity.isDestroyed()");
        } else {
            // Only an activity that passes all three checks counts as usable. Each failing branch
            // logs its reason and falls through to return true.
            return false;
        }

        return true;
    }

}
