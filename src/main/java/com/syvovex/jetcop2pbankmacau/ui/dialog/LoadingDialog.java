/*
 * Shows a fixed loading layout, centered in a DialogPlus that the user cannot cancel; callers
 * create it, show it and must call dismiss themselves when the work ends.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class LoadingDialog {
    private Activity activity;
    private DialogPlus dialog;

    private LoadingDialog() {}

    public static LoadingDialog create(Activity activity) {
        return new LoadingDialog().init(activity);
    }

    private LoadingDialog init(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog_layout, null);
        dialog = DialogPlus
                .newDialog(activity)
                .setContentBackgroundResource(Gravity.NO_GRAVITY)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(view))
                .create();
        return this;
    }

    public LoadingDialog show() {
        ActivityLauncher.hideSoftInput(activity);
        dialog.show();
        return this;
    }

    /**
     * Only dismisses the DialogPlus; unlike the PIN dialogs, the holder views are not passed to
     * BaseActivity.removeDialogViews.
     */
    public LoadingDialog dismiss() {
        dialog.dismiss();
        return this;
    }
}
