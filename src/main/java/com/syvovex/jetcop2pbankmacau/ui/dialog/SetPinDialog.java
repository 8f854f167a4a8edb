/*
 * Hosts a PIN-setting pad in a non-cancelable DialogPlus and maps its submit callbacks. start
 * closes the dialog and then tells the caller's DismissListener. onError shows an ErrorDialog on
 * top while the pad stays open, and stop shows the WhatsApp PIN dialog without closing this one.
 * create builds everything up front, and show hides the keyboard and displays the dialog.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import com.syvovex.jetcop2pbankmacau.listener.DismissListener;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.PinPadSetPinView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinSubmitListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class SetPinDialog {
    private BaseActivity activity;
    private DialogPlus dialog;

    private SetPinDialog() {}

    public static SetPinDialog create(BaseActivity activity, DismissListener listener) {
        return new SetPinDialog().init(activity, listener);
    }

    private SetPinDialog init(final BaseActivity activity, final DismissListener listener) {
        this.activity = activity;

        PinSubmitListener pinSubmitListener = new PinSubmitListener() {
            @Override
            public void start() {
                dismiss();
                listener.onDismiss();
            }

            @Override
            public void onError(PathException e) {
                ErrorDialog.show(activity, e).show();
            }

            @Override
            public void stop() {
                // Unlike ChangePinDialog, stop here does not close the pad; the WhatsApp PIN
                // dialog opens over it.
                WhatsAppPinDialog.create(activity).show();
            }
        };
        PinPadSetPinView pinPadSetPinView = new PinPadSetPinView(activity);
        pinPadSetPinView.setListener(pinSubmitListener);
        dialog = DialogPlus.newDialog(activity)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(pinPadSetPinView))
                .create();
        return this;
    }

    public SetPinDialog show() {
        ActivityLauncher.hideSoftInput(activity);
        dialog.show();
        return this;
    }

    /**
     * Only dismisses the DialogPlus; the holder views are not passed to
     * BaseActivity.removeDialogViews as they are in ChangePinDialog and VerifyPinDialog.
     */
    public SetPinDialog dismiss() {
        dialog.dismiss();
        return this;
    }
}
