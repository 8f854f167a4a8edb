/*
 * Wraps a PIN-change pad view in a non-cancelable DialogPlus and routes the pad's callbacks to the
 * rest of the app. create builds the view, attaches an anonymous PinKeyListener and builds the
 * dialog, and show then displays it. The start callback closes the dialog and then calls the
 * caller's ConfirmListener, and stop only closes it. onError shows an ErrorDialog on top, pause
 * opens the forgot-PIN page and finish shows the WhatsApp PIN dialog, all three leaving this
 * dialog open. The activity field is shared by show and by every callback.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvovex.jetcop2pbankmacau.listener.ConfirmListener;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.PinPadChangePinView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinKeyListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class ChangePinDialog {
    private BaseActivity activity;
    private DialogPlus dialog;

    private ChangePinDialog() {}

    /**
     * The only way to get an instance; the private constructor leaves both fields null until init
     * runs.
     */
    public static ChangePinDialog create(BaseActivity activity, ConfirmListener listener) {
        return new ChangePinDialog().init(activity, listener);
    }

    private ChangePinDialog init(final BaseActivity activity, final ConfirmListener listener) {
        this.activity = activity;
        PinKeyListener pinKeyListener = new PinKeyListener() {
            @Override
            public void start() {
                // The dialog is closed and its views removed before onConfirm runs, so the
                // listener works with this pad already gone.
                dismiss();
                listener.onConfirm();
            }

            @Override
            public void stop() {
                dismiss();
            }

            @Override
            public void onError(PathException e) {
                // The PIN dialog stays open under the error dialog; only start and stop close it.
                ErrorDialog.show(activity, e).show();
            }

            @Override
            public void pause() {
                // The forgot-PIN page's URL in the current language. A
                // null or empty result falls back to the in-app forgot-PIN dialog; otherwise the
                // URL is opened in an external viewer.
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
                    // In both branches this dialog stays open behind whatever is shown next.
                    ActivityLauncher.startActivity(activity, intent);
                }
            }

            @Override
            public void finish() {
                // finish does not close this dialog; the WhatsApp PIN dialog is stacked on top of
                // it.
                WhatsAppPinDialog.create(activity).show();
            }
        };
        PinPadChangePinView view = new PinPadChangePinView(activity);
        view.setListener(pinKeyListener);
        // setCancelable(false) makes the back key and outside taps do nothing, so the dialog
        // closes only through dismiss, called by the start and stop callbacks or by the caller.
        dialog = DialogPlus.newDialog(activity)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(view))
                .create();
        return this;
    }

    public ChangePinDialog show() {
        // The keyboard is hidden first so it does not cover the PIN pad.
        ActivityLauncher.hideSoftInput(activity);
        dialog.show();
        return this;
    }

    public ChangePinDialog dismiss() {
        dialog.dismiss();
        // The loading and error dialogs that follow at once would not show while this one closes.
        BaseActivity.removeDialogViews(dialog.getHolderView());
        return this;
    }
}
