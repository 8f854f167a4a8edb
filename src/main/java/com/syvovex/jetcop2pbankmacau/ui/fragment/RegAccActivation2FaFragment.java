/*
 * Collects a username and password, checks them against lengths and character formats read from
 * the request service's config, and sends either a registration or a re-registration request
 * depending on a checkbox. onActivityCreated caps both fields at the configured maxima and
 * registers the fragment for bottom-toolbar actions. Next then drives onClickToolbarAction, which
 * records the chosen PinAction in the session, runs validateInput, and only on success starts a
 * request. Each request shows a loading dialog. Every outcome dismisses it and then either opens
 * the next activity with the result in a bundle or shows an error dialog.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.PinAction;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.AccountGroupList;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ReRegNickname2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegSms2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.view.JPFontCheckBox;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.Reg2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ReReg2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listeners itself: onClick serves the two help buttons and onClickToolbarAction
 * serves the bottom toolbar. Both are wired in onActivityCreated, so neither receives events
 * before that method runs.
 */
public class RegAccActivation2FaFragment extends BaseWrapperFragment implements View.OnClickListener,
        ToolbarActionListener {
    /**
     * Read only when Next is pressed; its checked state chooses between startReRegistration and
     * startRegistration.
     */
    private JPFontCheckBox reRegCheckBox;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private View whatsUsernameButton;
    private View whatsPasswordButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_2fa_account_activation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here because onActivityCreated, which runs afterwards, attaches
        // listeners and filters to them.
        reRegCheckBox = (JPFontCheckBox) view.findViewById(R.id.fragment_reg_2fa_account_activation_re_reg_checkbox);
        usernameEditText = (EditText) view.findViewById(R.id.fragment_reg_2fa_account_activation_username_et);
        passwordEditText = (EditText) view.findViewById(R.id.fragment_reg_2fa_account_activation_password_et);
        whatsUsernameButton = view.findViewById(R.id.fragment_reg_2fa_account_activation_whats_username_btn);
        whatsPasswordButton = view.findViewById(R.id.fragment_reg_2fa_account_activation_whats_password_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The username maximum comes from getAuthUsernameMaxLength and the password maximum from
        // getAuthPasswordMaxLength. validateInput reads the same getters, so the typing cap and the
        // validation upper bound stay equal.
        SyvovexAppConfig config = RequestService.getInstance().getConfig();
        int usernameMaxLength = config.getAuthUsernameMaxLength();
        int passwordMaxLength = config.getAuthPasswordMaxLength();

        // Routes the shared bottom toolbar's Back and Next presses to onClickToolbarAction on this
        // fragment.
        wrapperActivity.setBottomToolbarInterface(this);
        whatsUsernameButton.setOnClickListener(this);
        whatsPasswordButton.setOnClickListener(this);
        // LengthFilter drops characters beyond the maximum as they are entered or pasted; with a
        // maximum of 12, a 13th character is not accepted. The minimum is enforced only in
        // validateInput.
        usernameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(usernameMaxLength)});
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordMaxLength)});
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            // Back is delegated to the wrapper activity's own back handling.
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            // A checked box selects re-registration. pinAction is written before validation, so it
            // changes even when the input is rejected and no request is sent.
            if (reRegCheckBox.isChecked()) {
                AppSession.getInstance().pinAction = PinAction.ReReg;
                // Text is read at press time and is not trimmed, so leading or trailing spaces
                // count toward the length and then fail the format regex.
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                if (validateInput(username, password)) {
                    startReRegistration(username, password);
                }
            } else {
                AppSession.getInstance().pinAction = PinAction.Reg;
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                if (validateInput(username, password)) {
                    startRegistration(username, password);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; clicks from any other view fall through with no effect.
        if (v.getId() == R.id.fragment_reg_2fa_account_activation_whats_username_btn) {
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.reg2FaAuthAccWhatsUsernameMessageLabel))
                    .show();

        } else if (v.getId() == R.id.fragment_reg_2fa_account_activation_whats_password_btn) {
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.reg2FaAuthAccWhatsPasswordMessageLabel))
                    .show();
        }
    }

    /**
     * Sends the validated credentials with the session's registration method and the stored device
     * token. AppSession.regMethod must be non-null here, because its value field is read without a
     * check. isForReg, isFromAcc and isLoadDialog are passed as fixed values for this screen.
     */
    private void startRegistration(String username, String password) {
        String regMethod = AppSession.getInstance().regMethod.value;
        String deviceToken = AppConfig.getInstance().getUserSession().getToken();
        boolean isForReg = true;
        boolean isFromAcc = false;
        boolean isLoadDialog = true;

        // On success, the returned code and both account lists travel together as one
        // AccountGroupList under "KEY_DATA_ITEM"; mobileNumber is not used.
        Reg2FaCallback callback = new Reg2FaCallback() {
            @Override
            public void onSuccess(String code, List<SyvovexCustomerAccount> customerAccList,
                                  List<SyvovexCustomerAccount> excludedOtherBankAccList,
                                  String mobileNumber) {
                // The dialog is dismissed first on both paths, so it does not stay over the next
                // activity or over the error dialog.
                wrapperActivity.tryDismissLoadDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_DATA_ITEM",
                        new AccountGroupList(code, customerAccList, excludedOtherBankAccList));
                Intent intent = new Intent(wrapperActivity, RegSms2FaActivity.class);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
            }

            @Override
            public void onError(PathException pathException, String code) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        String locale = "";
        // Shown before the request; each outcome, and the catch below, dismisses it.
        wrapperActivity.tryShowLoadingDialog();

        try {
            // A PathException thrown by the call itself is handled below the same way as onError,
            // so the loading dialog shown above is dismissed.
            RequestService.getInstance().registerDevice2Fa(regMethod, username, password, isForReg, isFromAcc,
                    isLoadDialog, deviceToken, callback, activity, locale);
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    /**
     * Takes the same inputs and flags as startRegistration but calls reRegister, and its success
     * path can lead to either of two activities depending on the lists returned.
     */
    private void startReRegistration(String username, String password) {
        String regMethod = AppSession.getInstance().regMethod.value;
        String deviceToken = AppConfig.getInstance().getUserSession().getToken();
        boolean isForReg = true;
        boolean isFromAcc = false;
        boolean isLoadDialog = true;

        ReReg2FaCallback callback = new ReReg2FaCallback() {

            @Override
            public void onSuccess(String code, ArrayList<SyvovexCustomerAccount> customerAccList,
                                  ArrayList<SyvovexCustomerAccount> excludedOtherBankAccList,
                                  String mobileNumber) {
                wrapperActivity.tryDismissLoadDialog();
                // When both lists are null or empty, only the code is passed, as a plain String
                // under "KEY_DATA_ITEM", to ReRegNickname2FaActivity. If either list has an entry,
                // the flow goes to RegSms2FaActivity with an AccountGroupList, exactly as in
                // registration. For example, an empty customerAccList with one excluded account
                // still takes the RegSms2FaActivity path.
                if ((null == customerAccList || customerAccList.isEmpty())
                        && (null == excludedOtherBankAccList || excludedOtherBankAccList.isEmpty())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "KEY_DATA_ITEM", code);
                    Intent intent = new Intent(wrapperActivity, ReRegNickname2FaActivity.class);
                    ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_DATA_ITEM",
                            new AccountGroupList(code, customerAccList, excludedOtherBankAccList));
                    Intent intent = new Intent(wrapperActivity, RegSms2FaActivity.class);
                    ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
                }
            }

            @Override
            public void onError(PathException pathException, String code) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        String locale = "";
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().reRegister(regMethod, username, password, isForReg, isFromAcc, isLoadDialog,
                    deviceToken, callback, activity, locale);
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    /**
     * Reads the config afresh on every call and builds one regex per field. It then checks the
     * username before the password, each in the order empty, length, format. The first failure
     * shows a long Toast and returns false, so only one message appears per press.
     */
    private boolean validateInput(String username, String password) {
        SyvovexAppConfig config = RequestService.getInstance().getConfig();
        int usernameMinLength = config.getAuthUsernameMinLength();
        int usernameMaxLength = config.getAuthUsernameMaxLength();
        String usernameFormat = config.getAuthUsernameFormat();

        // The configured format narrows the allowed characters; default is alphanumeric with underscore
        String usernameRegex = "^[a-zA-Z0-9_]{" + usernameMinLength + "," + usernameMaxLength + "}$";
        // Any format value other than the three known ones, including null (equals on a literal
        // does not throw), keeps the alphanumeric-with-underscore default. The quantifier reuses
        // the bounds: min 6 and max 12 with the numeric format gives ^[0-9]{6,12}$.
        if (!"SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(usernameFormat)) {
            if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(usernameFormat)) {
                usernameRegex = "^[a-zA-Z_]{" + usernameMinLength + "," + usernameMaxLength + "}$";
            } else if ("SYVOVEX_NUMERIC".equals(usernameFormat)) {
                usernameRegex = "^[0-9]{" + usernameMinLength + "," + usernameMaxLength + "}$";
            }
        }

        // Password bounds come from getAuthPasswordMinLength and getAuthPasswordMaxLength and the format from
        // getAuthPasswordFormat, following the same pattern as the username.
        int passwordMinLength = config.getAuthPasswordMinLength();
        int passwordMaxLength = config.getAuthPasswordMaxLength();
        String passwordFormat = config.getAuthPasswordFormat();

        String passwordRegex = "^[a-zA-Z0-9_]{" + passwordMinLength + "," + passwordMaxLength + "}$";
        if (!"SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(passwordFormat)) {
            if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(passwordFormat)) {
                passwordRegex = "^[a-zA-Z_]{" + passwordMinLength + "," + passwordMaxLength + "}$";
            } else if ("SYVOVEX_NUMERIC".equals(passwordFormat)) {
                passwordRegex = "^[0-9]{" + passwordMinLength + "," + passwordMaxLength + "}$";
            }
        }

        // TextUtils.isEmpty also treats null as empty, so the length() calls below are reached
        // only with non-null text.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaUsernameNoInput, Toast.LENGTH_LONG).show();
            return false;
        }

        // Length is checked before the regex so that a wrong length gets the message with both
        // bounds filled in. With bounds 6 and 12 and the numeric format, "abc12" fails here, while
        // "abc123" passes here and fails the format check below.
        if (username.length() < usernameMinLength || username.length() > usernameMaxLength) {
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiReg2FaUsernameLength,
                    String.valueOf(usernameMinLength), String.valueOf(usernameMaxLength)), Toast.LENGTH_LONG).show();
            return false;
        }

        // String.matches requires the whole string to match, so a single character outside the
        // class, such as a space or a hyphen, rejects the input.
        if (!username.matches(usernameRegex)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaUsernameFormat, Toast.LENGTH_LONG).show();
            return false;
        }

        // The password checks run only after the username has passed all three of its checks, and
        // they mirror them with the password bounds and regex.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaPasswordNoInput, Toast.LENGTH_LONG).show();
            return false;
        }

        if (password.length() < passwordMinLength || password.length() > passwordMaxLength) {
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiReg2FaPasswordLength,
                    String.valueOf(passwordMinLength), String.valueOf(passwordMaxLength)), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!password.matches(passwordRegex)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaPasswordFormat, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
