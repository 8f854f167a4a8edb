package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

/**
 * This activity waits for the background initialization and a minimum display time
 * before moving on to the launch activity
 *
 */

public class SplashActivity extends FragmentActivity {

    /**
     * Both flags are written only on the main thread, by the Handler callback and by
     * onPostExecute. Whichever finishes second sees both true, so navigation happens exactly once.
     */
    private boolean initDone;
    private boolean delayElapsed;

    @Override
    public void onBackPressed() {
        // Intentionally not calling super so that back does nothing
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelling all the notification here
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        // do asynchronous initializations
        initInBackground();

        // Start a timer to wait at least 800 milliseconds in order to show the splash screen
        startSplashTimer();
    }

    private void startSplashTimer() {
        // The Handler is created in onCreate and so is bound to the main looper; run() executes on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                navigateIfReady();
            }
        }, 800);
    }

    private void initInBackground() {

        new AsyncTask<Void, Void, Void>() {

            // Runs off the main thread. SDK init and the tmpdir change both complete before
            // onPostExecute sets initDone, so LaunchActivity never starts before them.
            @Override
            protected Void doInBackground(Void... params) {

                // Initialize SDK
                RequestService.getInstance().init(SplashActivity.this);

                // Set temp directory
                System.setProperty("java.io.tmpdir", SplashActivity.this.getDir("files", MODE_PRIVATE).getPath());

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Set only after doInBackground returns, whether it took more or less than the 800
                // ms timer.
                initDone = true;
                navigateIfReady();
            }

        }.execute((Void)null);

    }

    private void navigateIfReady() {

        // If both conditions are satisfied then go to launch activity
        if(this.initDone && this.delayElapsed) {
            Intent controllerIntent = new Intent(this, LaunchActivity.class);
            ActivityLauncher.startActivity(this, controllerIntent);
            // The splash finishes right after starting LaunchActivity, so back from there cannot
            // land on it again.
            ActivityLauncher.finishCanceled(this);
        }
    }

}
