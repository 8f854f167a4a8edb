/*
 * Login screen built around a PinPadLoginView whose state callbacks drive the flow. start sends
 * the login request through RequestService. On success, a warning in the login result is first
 * shown in a list dialog. The user then goes to the new-terms screen or to home, and the login
 * activity is finished. On failure, an error dialog resets the pin pad once an item is tapped.
 * stop opens a localized forgot-PIN link, or a dialog when no link is set, and pause shows a
 * WhatsApp PIN dialog. When RequestService holds announcement info, a phone chooser dialog with
 * the localized phone and hotline appears as soon as the screen is set up.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.NewTnCCompletedActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ForgotPinDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.PhoneChooserDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.WhatsAppPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.LoginCallback;
import com.syvovex.jetcop2pbankmacausdk.model.AnnouncementInfo;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.PinPadLoginView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinStateListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class LoginFragment extends BaseWrapperFragment {
    private PinPadLoginView pinPadView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinPadView = (PinPadLoginView) view.findViewById(R.id.fragment_login_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pinPadView.setListener(new PinStateListener() {
            @Override
            public void start() {
                // The pin pad's start callback is what begins the login request.
                login();
            }

            @Override
            public void onError(PathException ex) {
                // Errors reported by the pin pad itself only show a dialog. They start no request.
                ErrorDialog.show(wrapperActivity, ex).show();
            }

            @Override
            public void stop() {
                SyvovexAppConfig config = RequestService.getInstance().getConfig();
                String url = AppConfig.getInstance().localize(config.getForgotPinUrlEn(),
                        config.getForgotPinUrlTc(),
                        config.getForgotPinUrlSc());
                // A null or empty localized URL falls back to the built-in forgot-PIN dialog.
                // Otherwise the URL is opened with an ACTION_VIEW intent.
                if (TextUtils.isEmpty(url)) {
                    ForgotPinDialog.show(wrapperActivity).show();
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse(url));
                    ActivityLauncher.startActivity(wrapperActivity, callIntent);
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void pause() {
                WhatsAppPinDialog.create(wrapperActivity).show();
            }
        });

        // Without announcement info no dialog is shown at all.
        AnnouncementInfo info = RequestService.getInstance().getAnnouncementInfo();
        if (info != null) {
            String phone = AppConfig.getInstance().localize(info.getPhoneEn(),
                    info.getPhoneTc(),
                    info.getPhoneSc());

            String hotline = AppConfig.getInstance().localize(info.getHotlineEn(),
                    info.getHotlineTc(),
                    info.getHotlineSc());
            // With no message, the dialog offers three options: phone, hotline and Close. With a
            // message, it shows that text and adds Contact Us before Close, for four options in
            // all.
            if (TextUtils.isEmpty(info.getMessage())) {
                PhoneChooserDialog.create(wrapperActivity,
                        null,
                        new String[]{phone, hotline, wrapperActivity.getString(R.string.generalOptionClose)},
                        null)
                        .show();
            } else {
                PhoneChooserDialog.create(wrapperActivity,
                        info.getMessage(),
                        new String[]{phone, hotline, wrapperActivity.getString(R.string.generalOptionContactUs),wrapperActivity.getString(R.string.generalOptionClose)},
                        null)
                        .show();
            }
        }
    }

    /**
     * Starts home, then closes the login activity through finishCanceled, so it does not stay
     * behind the new screen.
     */
    private void navigateToHome(){
        Intent intent = new Intent(wrapperActivity, HomeActivity.class);
        ActivityLauncher.startActivity(wrapperActivity,intent);
        ActivityLauncher.finishCanceled(wrapperActivity);
    }

    /**
     * Same as navigateToHome, but it opens the completed new-terms screen instead.
     */
    private void navigateToTnCCompleted(){
        Intent intent = new Intent(wrapperActivity, NewTnCCompletedActivity.class);
        ActivityLauncher.startActivity(wrapperActivity,intent);
        ActivityLauncher.finishCanceled(wrapperActivity);
    }

    private void navigateAfterLogin(){
        // Reads the login result that RequestService holds after a successful login, so it must
        // only run from the success path. A result that requires the new terms takes precedence
        // over home.
        if(RequestService.getInstance().getLoginResult().isNewTncRequired()) {
            navigateToTnCCompleted();
        }else {
            navigateToHome();
        }
    }

    private void login() {
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess(String redirectUrl) {
                wrapperActivity.tryDismissLoadDialog();
                // When the login result has a warning, navigation waits until the user taps any
                // item in the list dialog showing the P2207 message.
                if(RequestService.getInstance().getLoginResult().hasWarning()) {
                    ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.jpErrorCodeP2207), new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            navigateAfterLogin();
                        }
                    }).show();
                }else{
                    navigateAfterLogin();
                }
            }

            @Override
            public void onError(PathException ex, String rawErrorMsg) {
                wrapperActivity.tryDismissLoadDialog();
                // Tapping an item in the error dialog clears the pin pad with clearPinAllReset, so
                // a fresh PIN can be entered.
                ErrorDialog.show(wrapperActivity, ex, new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        pinPadView.clearPinAllReset();
                    }
                }).show();
            }
        };
        BaseWrapperActivity activity = wrapperActivity;
        // The loading dialog is shown before the request. The success, error and thrown-exception
        // paths each dismiss it.
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestLogin(callback, activity,"");
        } catch (PathException ex) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, ex).show();
        }
    }
}
