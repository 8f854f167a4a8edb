package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;
import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.AppState;
import com.syvovex.jetcop2pbankmacau.enums.Language;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.dialog.LoadingDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.SessionExpireHelper;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

/**
 * Base of every screen after the splash: it applies the chosen language, tells the application
 * which activity is in front, unwinds activity chains through ActivityLauncher, and holds the
 * shared loading dialog and the ways back to a clean start.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language (or the device's, before the user chose one) is applied before any
        // view is inflated.
        if (AppConfig.getInstance().loadLanguage()) {
            applyLanguage(AppConfig.getInstance().getLanguage());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidApplication.application.setTopActivity(this);
        AndroidApplication.application.setApplicationState(AppState.Foreground);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidApplication.application.setApplicationState(AppState.Background);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        SessionExpireHelper.getInstance().onUserInteraction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * False when the process runs without the SDK's settings (it was restored after being killed)
     * or the idle time ran out; the app then starts again from the splash.
     */
    public boolean isSessionValid() {
        if (RequestService.getInstance().getConfig() == null || SessionExpireHelper.getInstance().isIdleTimeout()) {
            tryRestartApplication();
            return false;
        }
        return true;
    }

    /** Saves the language and applies it to the resources; screens inflated afterwards show it. */
    public void tryUpdateLanguage(Language language) {
        AppConfig.getInstance().saveLanguage(language);
        applyLanguage(language);
    }

    protected void applyLanguage(Language language) {
        for (Resources resources : new Resources[]{getResources(), getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(language.getLocale());
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** Shows the loading dialog, once however often it is called. */
    public void tryShowLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this).show();
        }
    }

    /**
     * Dismisses the loading dialog if it is showing. DialogPlus takes a dialog's view away only
     * when its closing animation ends, and shows no other dialog while one is there, so the
     * message that often follows at once would be lost: the loading dialog's view goes now.
     */
    public void tryDismissLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
            removeDialogViews(findViewById(R.id.loading_dialog_layout));
        }
    }

    /**
     * Takes the views of the DialogPlus dialog that holds the given view away at once, so that a
     * dialog shown right after a dismissed one is not lost (see tryDismissLoadDialog).
     */
    public static void removeDialogViews(View inside) {
        // The outermost of the DialogPlus views around the given one is the dialog's
        View holder = null;
        for (View view = inside; view != null;
             view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getId() == com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) {
                holder = view;
            }
        }
        if (holder != null) {
            ((ViewGroup) holder.getParent()).removeView(holder);
        }
    }

    /** Starts the app again at its launcher activity, on a new task. */
    public void tryRestartApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Forgets what the app keeps about the user: nickname, dates, flags of the current flow. */
    public void clearLocalCache() {
        UserSession.getInstance().clear();
        AppSession.getInstance().clear();
    }

    /** Forgets this device's registration with the bank. */
    public void clearTokenCache() {
        RequestService.getInstance().clearTokenCache();
    }

    /** Drops the SDK's session and what it holds in memory. */
    public void clearMemoryCache() {
        RequestService.getInstance().clearMemoryCache();
    }

    /**
     * True stops the unwinding of an interrupted chain of activities at this screen (see
     * ActivityLauncher.handleActivityResult).
     */
    public boolean overrideActivityBackStackInterrupted() {
        return false;
    }
}
