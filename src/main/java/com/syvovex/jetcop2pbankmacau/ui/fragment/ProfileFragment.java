/*
 * Shows the signed-in user's profile (formatted mobile number, registration date and nickname) and
 * turns taps into four settings actions: editing the nickname, changing the PIN, switching the
 * language and terminating the account. Views are found in onViewCreated. Listeners and the values
 * that stay fixed are bound in onActivityCreated, and the nickname is re-read in onResume. Each
 * server action follows one pattern: the host's loading dialog is shown, a RequestService method
 * is called with a callback, and the dialog is dismissed on success, on error or on a thrown
 * PathException before the next screen or an ErrorDialog appears.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.Language;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeLanguageAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeNicknameActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangePinSmsActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.TerminateAccAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.VerifyPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPFontTextView;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.MobilePinSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SettingLanguageCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SettingTerminateCallback;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class ProfileFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * Row views used as tap targets; the mobile-number and registration-date rows are looked up
     * but get no click listener in this class.
     */
    private LinearLayout nicknameLayout, mobileNumberLayout, regDateLayout, changePinLayout, changeLanguageLayout;
    private JPFontTextView terminateAccountText, nicknameText, mobileNumberText, regDateText;
    /**
     * Becomes true only after the server accepts a language change; it is exposed through
     * isLanguageUpdated and is never reset to false in this class.
     */
    private boolean languageUpdated = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are cached here because onActivityCreated, onResume and onClick use them later, so
        // they are valid only while this fragment's view exists.
        nicknameLayout = view.findViewById(R.id.profile_nickname_linearlayout);
        mobileNumberLayout = view.findViewById(R.id.profile_mobile_number_linearlayout);
        regDateLayout = view.findViewById(R.id.profile_reg_date_linearlayout);
        changePinLayout = view.findViewById(R.id.profile_change_pin_linearlayout);
        changeLanguageLayout = view.findViewById(R.id.profile_change_language_linearlayout);
        terminateAccountText = view.findViewById(R.id.profile_terminate_account);

        regDateText = view.findViewById(R.id.profile_reg_date_textview);
        mobileNumberText = view.findViewById(R.id.profile_mobile_number_textview);
        nicknameText = view.findViewById(R.id.profile_nickname_textview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only these four views route to onClick; each branch there matches on the view id.
        nicknameLayout.setOnClickListener(this);
        terminateAccountText.setOnClickListener(this);
        changePinLayout.setOnClickListener(this);
        changeLanguageLayout.setOnClickListener(this);

        // Makes this fragment the receiver of the host's bottom-toolbar actions, handled in
        // onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);
        // The mobile number is read from the SDK's cached login result, so a login must have
        // completed before this screen is shown; it is set once here, unlike the nickname.
        mobileNumberText.setText(TextHelper.formatPhoneNumber(RequestService.getInstance().getLoginResult().getP2pMobileNo(), true));
        regDateText.setText(UserSession.getInstance().getRegDateTime());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The nickname is re-read on every resume, so a value saved from ChangeNicknameActivity
        // appears when the user returns to this screen.
        nicknameText.setText(UserSession.getInstance().getNickname());
    }

    @Override
    public void onClick(View v) {
        // The nickname row opens the edit screen directly, without a dialog or server call.
        if (v.getId() == R.id.profile_nickname_linearlayout) {
            Intent intent = new Intent(wrapperActivity, ChangeNicknameActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, intent);
        } else if (v.getId() == R.id.profile_change_pin_linearlayout) {
            // Picking the item at position 0 starts the PIN change request; any other position
            // does nothing here.
            ListDialog.show(wrapperActivity,
                    new String[]{},
                    new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    if (position == 0) {
                        requestChangePin();
                    }
                }
            }).show();
        } else if (v.getId() == R.id.profile_terminate_account) {
            // Termination needs two confirmations: position 0 in the list, then VerifyPinDialog,
            // whose refresh callback is what finally calls requestTerminateAccount.
            OnItemClickListener dialogListener = new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    if (position == 0) {
                        VerifyPinDialog.create(wrapperActivity, new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                requestTerminateAccount();
                            }
                        }).show();
                    }
                }
            };

            ListDialog.show(wrapperActivity,
                    new String[]{},
                    dialogListener).show();
        } else if (v.getId() == R.id.profile_change_language_linearlayout) {
            // Positions follow the order of the changeLanguageDialogArray resource: 0 English, 1
            // TransitionalChinese, 2 SimplifiedChinese, and any other position is ignored, so the
            // array and this switch must stay in the same order.
            ListDialog.show(wrapperActivity,
                    wrapperActivity.getResources().getStringArray(R.array.changeLanguageDialogArray),
                    new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    switch (position) {
                        case 0:
                            changeLanguage(Language.English);
                            break;
                        case 1:
                            changeLanguage(Language.TransitionalChinese);
                            break;
                        case 2:
                            changeLanguage(Language.SimplifiedChinese);
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * Reports whether a language change succeeded during this fragment's lifetime.
     */
    public boolean isLanguageUpdated() {
        return languageUpdated;
    }

    @Override
    public void onClickToolbarAction(ToolbarAction toolbarAction) {
        // Only Home is handled; it goes through the host's overridden back handling rather than
        // finishing the activity here.
        if (toolbarAction == ToolbarAction.Home) {
            wrapperActivity.overrideOnBackPressed();
        }
    }

    /**
     * Asks the server to send an SMS for PIN management; ChangePinSmsActivity is opened only after
     * the server answers, so the SMS has already been requested when that screen appears.
     */
    private void requestChangePin() {
        MobilePinSmsCallback callback = new MobilePinSmsCallback() {
            @Override
            public void onResponse(String str) {
                wrapperActivity.tryDismissLoadDialog();
                Intent intent = new Intent(wrapperActivity, ChangePinSmsActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }

            @Override
            public void onErrorResponse(PathException pathException, String str) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };
        final BaseWrapperActivity activity = this.wrapperActivity;
        // The loading dialog is shown before the call, and each exit path dismisses it: the
        // success callback, the error callback, or the catch for a PathException thrown
        // synchronously by the request method.
        this.wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestMobilePinMgtReqSms(callback, activity, "");
        } catch (PathException exception) {
            this.wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(this.wrapperActivity, exception).show();
        }
    }

    /**
     * The chosen language code goes to the server first; the local language switch happens only in
     * onResponse, so a server failure leaves the app language as it was.
     */
    private void changeLanguage(Language language) {
        String languageCode = language.getCode();
        SettingLanguageCallback callback = new SettingLanguageCallback() {
            @Override
            public void onResponse(String str) {
                wrapperActivity.tryDismissLoadDialog();
                // The language is applied and resources are reloaded before the flag is set and
                // ChangeLanguageAckActivity is started, so the acknowledgement screen is launched
                // only after the new language is in place.
                wrapperActivity.tryUpdateLanguage(language);
                wrapperActivity.reloadResource();
                languageUpdated = true;
                Intent intent = new Intent(wrapperActivity, ChangeLanguageAckActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }

            @Override
            public void onErrorResponse(PathException pathException, String str) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        final BaseWrapperActivity activity = this.wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestSettingLanguage(languageCode, callback, activity, "");
        } catch (PathException exception) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, exception).show();
        }
    }

    /**
     * Terminates the account on the server; on success both the local and the token caches are
     * cleared before any navigation.
     */
    private void requestTerminateAccount() {
        SettingTerminateCallback callback = new SettingTerminateCallback() {
            @Override
            public void onResponse(String str) {
                wrapperActivity.tryDismissLoadDialog();
                wrapperActivity.clearLocalCache();
                wrapperActivity.clearTokenCache();
                // The acknowledgement screen is started first, then finishToHome is called on the
                // host.
                Intent intent = new Intent(wrapperActivity, TerminateAccAckActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
                ActivityLauncher.finishToHome(wrapperActivity);
            }

            @Override
            public void onErrorResponse(PathException pathException, String str) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };
        final BaseWrapperActivity activity = this.wrapperActivity;
        this.wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestSettingTerminate(callback, activity, "");
        } catch (PathException exception) {
            this.wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(this.wrapperActivity, exception).show();
        }
    }
}
