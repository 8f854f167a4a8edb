/*
 * Collects a 2FA username and password. onViewCreated finds the two fields and the help buttons,
 * then onActivityCreated wires the listeners and caps input length from the SDK config; that order
 * matters because the wiring uses the views. A Next toolbar press runs validateInputs, which
 * applies config-driven length and character rules and shows a Toast for the first failure. On
 * success, submitCredentials shows a loading dialog and calls RequestService.requestAuthPr. Its
 * callback hides the dialog and then either opens ChangeAccSelectAcc2FaActivity with the returned
 * mop and hkd account lists, or shows an ErrorDialog.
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
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.TransferListData;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeAccSelectAcc2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.AuthAccountListCallback;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

import java.util.List;

/**
 * Collects the 2FA username and password, validates them and requests the
 * accounts linked to them before opening the account selection screen.
 *
 */

public class ChangeAccInput2FaFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * Fragment argument read in onSuccess. getArguments() must be non-null by then; if this key is
     * missing, an empty string is used.
     */
    public static final String KEY_ACCOUNT_TYPE = "KEY_ACCOUNT_TYPE";

    /**
     * Filled in onViewCreated and read by onActivityCreated and onClickToolbarAction, which both
     * run after it.
     */
    private EditText usernameField;
    private EditText passwordField;

    private View usernameHelpButton;
    private View passwordHelpButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_acc_2fa_input;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViewById returns null for an id missing from the layout, and the setFilters and
        // setOnClickListener calls in onActivityCreated would then fail.
        this.usernameField = (EditText) view.findViewById(R.id.fragment_change_account_2fa_input_username_et);
        this.passwordField = (EditText) view.findViewById(R.id.fragment_change_account_2fa_input_password_et);
        this.usernameHelpButton = view.findViewById(R.id.fragment_change_account_2fa_input_whats_username_btn);
        this.passwordHelpButton = view.findViewById(R.id.fragment_change_account_2fa_input_whats_password_btn);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Getting maximum size for username and password
        SyvovexAppConfig config = RequestService.getInstance().getConfig();
        // These are the same maxima validateInputs reads, so the typing limit and the length check
        // agree.
        int maxUsernameLength = config.getAuthUsernameMaxLength();
        int maxPasswordLength = config.getAuthPasswordMaxLength();

        // Setting bottom toolbar callback
        wrapperActivity.setBottomToolbarInterface(this);

        // Setting help button click listeners
        this.passwordHelpButton.setOnClickListener(this);
        this.usernameHelpButton.setOnClickListener(this);

        // Setting input limitation
        this.usernameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxUsernameLength) });
        // setFilters replaces any filters set in the layout XML, such as android:maxLength, with
        // this single length filter.
        this.passwordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxPasswordLength) });

    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Back defers to the host's overrideOnBackPressed hook. Any action other than Back or Next
        // is ignored.
        if(action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if(action == ToolbarAction.Next) {

            // Grabbing input data values from views
            final String username = this.usernameField.getText().toString();
            // Values are not trimmed, so a leading or trailing space counts toward the length and
            // fails every format regex.
            final String password = this.passwordField.getText().toString();

            // On failure, validateInputs has already shown its Toast, so nothing more happens
            // here.
            if(validateInputs(username, password)) {
                submitCredentials(username, password);
            }

        }

    }

    /**
     * Shows the loading dialog, then sends the credentials with the SDK's current session id. The
     * dialog is dismissed before moving on in all three outcomes: onSuccess, onFailure, or a
     * PathException thrown by the call itself.
     */
    private void submitCredentials(String username, String password) {

        // The SDK's current session id
        final String sdkSessionId = SessionCache.getInstance().sessionId;

        // Inside this callback, wrapperActivity refers to the fragment's field, read when the
        // callback fires. The local copy declared below is not in scope here.
        AuthAccountListCallback resultCallback = new AuthAccountListCallback() {

            @Override
            public void onSuccess(List<SyvovexCustomerAccount> mop, List<SyvovexCustomerAccount> hkd, String message) {

                // Dismissing loading dialog
                wrapperActivity.tryDismissLoadDialog();

                // Preparing intent for opening accounts list
                Bundle bundle = new Bundle();
                // For example, if the arguments hold KEY_ACCOUNT_TYPE with some value, that value
                // is passed through; with no such key, an empty string is used.
                TransferListData data = new TransferListData(mop, hkd, getArguments().getString(KEY_ACCOUNT_TYPE, ""));
                // The selection screen must read the data under this same KEY_DATA_ITEM key.
                // putSerializable requires TransferListData to be Serializable.
                bundle.putSerializable("KEY_DATA_ITEM", data);
                Intent intent = new Intent(wrapperActivity, ChangeAccSelectAcc2FaActivity.class);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);

            }

            // The message parameter is not shown; the dialog is built from the PathException
            // alone.
            @Override
            public void onFailure(PathException error, String message) {

                // Dismissing loading dialog
                wrapperActivity.tryDismissLoadDialog();

                // Showing error to the user
                ErrorDialog.show(wrapperActivity, error).show();

            }

        };

        // This local copy is passed to the SDK and used by the catch block below.
        final BaseWrapperActivity wrapperActivity = this.wrapperActivity;

        // Shown before the request, so a callback that arrives at once still has a dialog to
        // dismiss.
        this.wrapperActivity.tryShowLoadingDialog();

        // Invoke request through SDK
        try {

            // requestAuthPr can throw PathException directly. The catch below handles it the same
            // way onFailure does.
            RequestService.getInstance().requestAuthPr(sdkSessionId, username, password, resultCallback, wrapperActivity, "");

        } catch (PathException e) {

            this.wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();

        }

    }

    @Override
    public void onClick(View view) {
        // Only the two help buttons register this listener, and each is matched by the id it was
        // looked up with.
        if(view.getId() == R.id.fragment_change_account_2fa_input_whats_username_btn) {
            // ListDialog.show returns the dialog and show() is then called on it, the same pattern
            // used with ErrorDialog above.
            ListDialog listDialog = ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuth2faWhatsUsernameExplainLabel));
            listDialog.show();
        } else if(view.getId() == R.id.fragment_change_account_2fa_input_whats_password_btn) {
            ListDialog listDialog = ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuth2faWhatsPasswordExplainLabel));
            listDialog.show();
        }
    }

    /**
     * Checks the username and then the password, each in the order empty, length, format. It stops
     * at the first failure with a Toast and returns true only when all six checks pass. Bounds and
     * formats are read from the SDK config on every call.
     */
    private boolean validateInputs(String username, String password) {

        // Getting configuration from SyvovexAppConfig
        SyvovexAppConfig config = RequestService.getInstance().getConfig();
        // Both bounds are inclusive, in the length check and in the regex quantifier. For example,
        // min 6 and max 12 give ^[a-zA-Z0-9_]{6,12}$.
        int usernameMinLength = config.getAuthUsernameMinLength();
        int usernameMaxLength = config.getAuthUsernameMaxLength();
        String usernameFormat = config.getAuthUsernameFormat();

        // Regex for username
        String usernameRegex = "^[a-zA-Z0-9_]{" + usernameMinLength + "," + usernameMaxLength + "}$"; // Default it is alphanumeric characters or underscore
        // Any format other than the three named strings, including null, keeps the
        // alphanumeric-underscore default.
        if (! "SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(usernameFormat)) {
            // Letters and underscore only. For example, with min 3 and max 10, user_a passes and
            // user1 fails.
            if("SYVOVEX_ALPHABET_UNDERSCORE".equals(usernameFormat)) {
                usernameRegex = "^[a-zA-Z_]{" + usernameMinLength + "," + usernameMaxLength + "}$";
            } else if("SYVOVEX_NUMERIC".equals(usernameFormat)) {
                usernameRegex = "^[0-9]{" + usernameMinLength + "," + usernameMaxLength + "}$";
            }
        }


        // Getting configuration from SyvovexAppConfig
        int passwordMinLength = config.getAuthPasswordMinLength();
        // This is the same maximum that caps the password field's length filter in
        // onActivityCreated.
        int passwordMaxLength = config.getAuthPasswordMaxLength();
        String passwordFormat = config.getAuthPasswordFormat();

        // Regex for password
        String passwordRegex = "^[a-zA-Z0-9_]{" + passwordMinLength + "," + passwordMaxLength + "}$"; // Default it is alphanumeric characters or underscore
        // Same format rules as the username. For example, SYVOVEX_NUMERIC with min 4 and max 8 gives
        // ^[0-9]{4,8}$.
        if (!"SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(passwordFormat)) {
            if("SYVOVEX_ALPHABET_UNDERSCORE".equals(passwordFormat)) {
                passwordRegex = "^[a-zA-Z_]{" + passwordMinLength + "," + passwordMaxLength + "}$";
            } else if("SYVOVEX_NUMERIC".equals(passwordFormat)) {
                passwordRegex = "^[0-9]{" + passwordMinLength + "," + passwordMaxLength + "}$";
            }
        }


        // Runs first so an empty field gets its own message instead of the length error.
        // TextUtils.isEmpty also treats null as empty.
        if(TextUtils.isEmpty(username)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAcc2FaUsernameNoInput, Toast.LENGTH_LONG).show();
            return false;
        }

        // Runs before the regex so the user sees the bounds. For example, abc with min 6 gets the
        // length message, not the format one.
        if(username.length() < usernameMinLength || username.length() > usernameMaxLength) {
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiChangeAccAuthIdLength, String.valueOf(usernameMinLength), String.valueOf(usernameMaxLength)), Toast.LENGTH_LONG).show();
            return false;
        }

        // matches needs the whole string to fit. For example, user.name fails every format because
        // the dot is outside each character class.
        if(!username.matches(usernameRegex)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthIdFormat, Toast.LENGTH_LONG).show();
            return false;
        }


        if(TextUtils.isEmpty(password)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAcc2FaPasswordNoInput, Toast.LENGTH_LONG).show();
            return false;
        }

        // For example, with min 4 and max 8, a 3-character password shows a message filled with 4
        // and 8.
        if(password.length() < passwordMinLength || password.length() > passwordMaxLength) {
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiChangeAcc2FaPasswordLength, String.valueOf(passwordMinLength), String.valueOf(passwordMaxLength)), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only when the length is in range, so a failure here is purely about characters,
        // such as 12ab under SYVOVEX_NUMERIC.
        if(!password.matches(passwordRegex)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAcc2FaPasswordFormat, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

}
