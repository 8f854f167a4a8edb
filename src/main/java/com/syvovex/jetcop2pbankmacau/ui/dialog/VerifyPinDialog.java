/*
 * Wraps a PIN verification pad in a non-cancelable DialogPlus, with an option to hide the pad's
 * cancel control. The pad's handler closes the dialog and calls the caller's RefreshListener on
 * start, and only closes it on stop. It shows an ErrorDialog on error while the pad stays, opens
 * the forgot-PIN page on pause and shows the WhatsApp PIN dialog on finish. dismiss also removes
 * the dialog's views at once, so a dialog shown right after can appear.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.PinPadVerifyPinView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinEventHandler;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class VerifyPinDialog {
    private BaseActivity activity;
    private DialogPlus dialog;

    private VerifyPinDialog() {}

    /**
     * Shorthand that keeps the cancel control enabled.
     */
    public static VerifyPinDialog create(BaseActivity activity, RefreshListener listener) {
        return create(activity, true, listener);
    }

    public static VerifyPinDialog create(BaseActivity activity, boolean showCancel, RefreshListener listener) {
        return new VerifyPinDialog().init(activity, showCancel, listener);
    }

    private VerifyPinDialog init(final BaseActivity activity, final boolean showCancel, final RefreshListener listener) {
        this.activity = activity;

        PinEventHandler eventHandler = new PinEventHandler() {
            @Override
            public void start() {
                // The dialog is closed and its views removed before onRefresh runs.
                dismiss();
                listener.onRefresh();
            }

            @Override
            public void stop() {
                dismiss();
            }

            @Override
            public void pause() {
                // Opens the forgot-PIN page in the current language; a null or
                // empty URL shows the in-app forgot-PIN dialog instead.
                SyvovexAppConfig config = RequestService.getInstance().getConfig();
                String forgotPinUrlEn = config.getForgotPinUrlEn();
                String forgotPinUrlTc = config.getForgotPinUrlTc();
                String forgotPinUrlSc = config.getForgotPinUrlSc();
                String url = AppConfig.getInstance().localize(forgotPinUrlEn, forgotPinUrlTc, forgotPinUrlSc);

                if (TextUtils.isEmpty(url)) {
                    ForgotPinDialog.show(activity).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // The viewer is started through ActivityLauncher, and the PIN dialog stays
                    // open behind it in both branches.
                    ActivityLauncher.startActivity(activity, intent);
                }
            }

            @Override
            public void onError(PathException e) {
                // The pad stays open beneath the error dialog.
                ErrorDialog.show(activity, e).show();
            }

            @Override
            public void finish() {
                // finish leaves this dialog open and stacks the WhatsApp PIN dialog on it.
                WhatsAppPinDialog.create(activity).show();
            }
        };
        PinPadVerifyPinView view = new PinPadVerifyPinView(activity);
        // Set before the listener is attached and before the dialog is built; it is true unless a
        // caller passes false.
        view.setAllowCancel(showCancel);
        view.setListener(eventHandler);
        dialog = DialogPlus.newDialog(activity)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(view))
                .create();
        return this;
    }

    public VerifyPinDialog show() {
        ActivityLauncher.hideSoftInput(activity);
        dialog.show();
        return this;
    }

    public VerifyPinDialog dismiss() {
        dialog.dismiss();
        // The loading and error dialogs that follow at once would not show while this one closes.
        BaseActivity.removeDialogViews(dialog.getHolderView());
        return this;
    }
}
