/*
 * Helpers for starting and finishing activities with shared result codes, plus showing and hiding
 * the soft keyboard. startActivity and startActivityWithExtras start for a result with
 * RESULT_CODE_START. The finish helpers set RESULT_CODE_CANCEL, INTERRUPT or HOME, or a caller's
 * code. handleActivityResult acts on INTERRUPT and HOME in the receiving activity. Every start
 * helper turns off the transition animation.
 */
package com.syvovex.jetcop2pbankmacau.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;

public class ActivityLauncher {

    public static final int REQUEST_CODE_CONTACT_LIST = 1210;

    private static final int RESULT_CODE_START = 1201;
    private static final int RESULT_CODE_CANCEL = 1202;
    private static final int RESULT_CODE_INTERRUPT = 1203;
    private static final int RESULT_CODE_HOME = 1204;

    /**
     * Only resultCode is read. A HOME result finishes this activity with HOME as well, so when
     * each activity passes its results here, HOME travels back through every activity started this
     * way. INTERRUPT does the same unless overrideActivityBackStackInterrupted returns true.
     */
    public static void handleActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (RESULT_CODE_INTERRUPT == resultCode) {
            if (!activity.overrideActivityBackStackInterrupted()) {
                finishInterrupted(activity);
            }
        } else if (RESULT_CODE_HOME == resultCode) {
            finishToHome(activity);
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        startActivityWithExtras(activity, intent, null);
    }

    public static void startActivityWithExtras(Activity activity, Intent intent, Bundle bundle) {
        if (bundle != null) intent.putExtras(bundle);
        // Started for a result even through startActivity, so the finish codes below reach the
        // caller's onActivityResult.
        activity.startActivityForResult(intent, RESULT_CODE_START);
        // Zero for both enter and exit animations turns off the transition.
        activity.overridePendingTransition(0, 0);
    }

    public static final int RESULT_CODE_LANGUAGE_CHANGED = 1301;
    public static final int RESULT_CODE_COLLECT_MONEY_TUT_DONE = 1302;
    public static final int RESULT_CODE_SEND_MONEY_TUT_DONE = 1303;

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        startActivityForResultWithExtras(activity, intent, null, requestCode);
    }

    public static void startActivityForResultWithExtras(Activity activity, Intent intent, Bundle bundle, int requestCode) {
        if (bundle != null) intent.putExtras(bundle);
        // The caller's requestCode replaces RESULT_CODE_START here.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    public static void finishWithResultAndIntent(Activity activity, int resultCode, Intent intent) {
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    public static void finishWithResultCode(Activity activity, int resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

    public static void finishCanceled(Activity activity) {
        activity.setResult(RESULT_CODE_CANCEL);
        activity.finish();
    }

    public static void finishInterrupted(Activity activity) {
        activity.setResult(RESULT_CODE_INTERRUPT);
        activity.finish();
    }

    public static void finishToHome(FragmentActivity activity) {
        activity.setResult(RESULT_CODE_HOME);
        activity.finish();
    }

    public static void toggleSoftInput(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED: a keyboard shown this way stays up until it is hidden explicitly.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the content view's window token, so the activity's content must be set.
        // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED, as
        // toggleSoftInput does.
        inputMethodManager.hideSoftInputFromWindow(
                activity.findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
