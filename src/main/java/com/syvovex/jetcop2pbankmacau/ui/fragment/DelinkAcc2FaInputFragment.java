/*
 * Collects a username and password for the two-factor step that delinks one account, whose type
 * arrives in the fragment arguments. Views are bound in onViewCreated and then wired in
 * onActivityCreated, so that work depends on the fragment lifecycle running them in that order.
 * Next runs validateInput, and only valid input reaches submitCredentials. Its success callback
 * chains into delinkAccount, whose success closes this screen and opens the acknowledgement
 * screen. One loading dialog spans both requests and is dismissed on the final success or on any
 * error.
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
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.DelinkAcc2FaAckActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.g.ErrorCallbackE;
import com.syvovex.jetcop2pbankmacausdk.g.ListResultCallbackD;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

import java.util.List;

public class DelinkAcc2FaInputFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {
    /**
     * Argument key read in onActivityCreated. A missing value becomes the empty string, which
     * selects the HKD account in submitCredentials and is sent unchanged as the type in
     * delinkAccount.
     */
    public static final String KEY_ACCOUNT_TYPE = "KEY_ACCOUNT_TYPE";

    private EditText usernameEt;
    private EditText passwordEt;
    private View whatsUsernameBtn;
    private View whatsPasswordBtn;
    /**
     * Set once from the arguments and read by both requests: it picks which login-result account
     * number is authenticated, and it is passed as-is to the delink call.
     */
    private String accountType;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_delink_acc_2fa_input;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound here because onActivityCreated, which runs after this callback, attaches listeners
        // and length filters to these views.
        usernameEt = view.findViewById(R.id.fragment_delink_account_2fa_input_username_et);
        passwordEt = view.findViewById(R.id.fragment_delink_account_2fa_input_password_et);

        whatsUsernameBtn = view.findViewById(R.id.fragment_delink_account_2fa_input_whats_username_btn);
        whatsPasswordBtn = view.findViewById(R.id.fragment_delink_account_2fa_input_whats_password_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SyvovexAppConfig appConfig = RequestService.getInstance().getConfig();
        // The username maximum comes from getAuthUsernameMaxLength and the password maximum from
        // getAuthPasswordMaxLength. validateInput reads the same getters, so the field limits and the length
        // checks agree.
        int usernameMaxLen = appConfig.getAuthUsernameMaxLength();
        int passwordMaxlen = appConfig.getAuthPasswordMaxLength();

        // Makes the wrapper activity's bottom toolbar forward Back and Next to
        // onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);

        whatsPasswordBtn.setOnClickListener(this);
        whatsUsernameBtn.setOnClickListener(this);

        // setFilters replaces any filters the field already had, so this LengthFilter alone caps
        // typed or pasted text at the configured maximum.
        usernameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(usernameMaxLen)});
        passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordMaxlen)});

        accountType = getArguments().getString(KEY_ACCOUNT_TYPE, "");
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Back defers to the activity's back handling. Next sends the fields only when
        // validateInput returns true. Any other action is ignored.
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            String username = usernameEt.getText().toString();
            String password = passwordEt.getText().toString();

            if (validateInput(username, password)) {
                submitCredentials(username, password);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each help button opens a dialog with its own explanation string. Clicks from any other
        // view do nothing.
        if (view.getId() == R.id.fragment_delink_account_2fa_input_whats_username_btn) {
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuth2faWhatsUsernameExplainLabel)).show();
        } else if (view.getId() == R.id.fragment_delink_account_2fa_input_whats_password_btn) {
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuth2faWhatsPasswordExplainLabel)).show();
        }
    }

    private void submitCredentials(String username, String password) {
        // The number of the linked account this screen removes: the MOP one for 446, else the HKD one.
        LoginResult loginResult = RequestService.getInstance().getLoginResult();
        String acn = ProtocolConstants.currencyMop.equals(accountType) ? loginResult.getMopAcc() : loginResult.getHkdAcc();
        // On success the three result arguments are unused and the loading dialog stays up while
        // delinkAccount starts the second request. On error the dialog is dismissed and the error
        // is shown.
        ListResultCallbackD listResultCallback = new ListResultCallbackD() {
            @Override
            public void onSuccess(List<SyvovexCustomerAccount> mop, List<SyvovexCustomerAccount> hkd, String message) {
                delinkAccount();
            }

            @Override
            public void onError(PathException pathException, String message) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        // The error callback and the catch below dismiss this dialog. A successful auth leaves it
        // up for delinkAccount's callbacks to close.
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestAuthPr(acn,
                    username,
                    password,
                    listResultCallback,
                    activity,
                    "");
        } catch (PathException pathException) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pathException).show();
        }
    }

    /**
     * Called only from the auth success callback, so within this fragment a delink is sent only
     * after the credentials were accepted. It sends "delete" for accountType with a null first
     * argument.
     */
    private void delinkAccount() {
        ErrorCallbackE errorCallback = new ErrorCallbackE() {
            @Override
            public void onSuccess(String message) {
                wrapperActivity.tryDismissLoadDialog();
                // On success the dialog is dismissed, then finishCanceled and startActivity run in
                // that order. On error the user stays here with the entered values and can retry.
                ActivityLauncher.finishCanceled(wrapperActivity);
                ActivityLauncher.startActivity(wrapperActivity, new Intent(wrapperActivity, DelinkAcc2FaAckActivity.class));
            }

            @Override
            public void onError(PathException pathException, String message) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestDelinkAccount(null, "delete", accountType, errorCallback, activity, "");
        } catch (PathException pathException) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pathException).show();
        }
    }

    /**
     * Checks the username fully before the password, so at most one toast appears and it names the
     * first problem found. Returns false if any check failed.
     */
    private boolean validateInput(String username, String password) {
        boolean valid = true;

        SyvovexAppConfig appConfig = RequestService.getInstance().getConfig();

        int usernameMinLen = appConfig.getAuthUsernameMinLength();
        int usernameMaxLen = appConfig.getAuthUsernameMaxLength();
        String usernamePattern = appConfig.getAuthUsernameFormat();
        // The default pattern is letters, digits and underscore, with the config bounds. A format
        // value other than the two strings tested below, including null, keeps this default.
        // Example: min 6, max 12 with SYVOVEX_NUMERIC gives ^[0-9]{6,12}$.
        String fullUsernamePattern = "^[a-zA-Z0-9_]{" + usernameMinLen + "," + usernameMaxLen + "}$";

        if ("SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(usernamePattern)) {
            /// default is alphanumeric + underscore
        } else if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(usernamePattern)) {
            fullUsernamePattern = "^[a-zA-Z_]{" + usernameMinLen + "," + usernameMaxLen + "}$";
        } else if ("SYVOVEX_NUMERIC".equals(usernamePattern)) {
            fullUsernamePattern = "^[0-9]{" + usernameMinLen + "," + usernameMaxLen + "}$";
        }

        int passwordMinLen = appConfig.getAuthPasswordMinLength();
        int passwordMaxLen = appConfig.getAuthPasswordMaxLength();
        String passwordPattern = appConfig.getAuthPasswordFormat();
        // Built the same way as the username pattern, but from the password getters.
        String fullPasswordPattern = "^[a-zA-Z0-9_]{" + passwordMinLen + "," + passwordMaxLen + "}$";

        if ("SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(passwordPattern)) {
            /// default is alphanumeric + underscore
        } else if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(passwordPattern)) {
            fullPasswordPattern = "^[a-zA-Z_]{" + passwordMinLen + "," + passwordMaxLen + "}$";
        } else if ("SYVOVEX_NUMERIC".equals(passwordPattern)) {
            fullPasswordPattern = "^[0-9]{" + passwordMinLen + "," + passwordMaxLen + "}$";
        }

        // The checks run in order: empty, then length, then pattern. With min 6 and max 12, "abc"
        // gets the length toast naming 6 and 12. "abc-12" passes the length check and gets the
        // format toast, so the pattern check only rejects wrong characters.
        if (TextUtils.isEmpty(username)) {
            valid = false;
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAcc2FaUsernameNoInput, Toast.LENGTH_LONG).show();
        } else if (username.length() < usernameMinLen || username.length() > usernameMaxLen) {
            valid = false;
            Toast.makeText(wrapperActivity,
                    wrapperActivity.getString(R.string.errorUiChangeAcc2FaUsernameLength,
                            String.valueOf(usernameMinLen),
                            String.valueOf(usernameMaxLen)),
                    Toast.LENGTH_LONG).show();
        } else {
            if (!username.matches(fullUsernamePattern)) {
                valid = false;
                Toast.makeText(wrapperActivity, R.string.errorUiChangeAcc2FaUsernameFormat, Toast.LENGTH_LONG).show();
            } else {
                // Reached only when the username passed every check. The password goes through the
                // same three steps, each with its own message.
                if (TextUtils.isEmpty(password)) {
                    valid = false;
                    Toast.makeText(wrapperActivity, R.string.errorUiChangeAcc2FaPasswordNoInput, Toast.LENGTH_LONG).show();
                } else if (password.length() < passwordMinLen || password.length() > passwordMaxLen) {
                    valid = false;
                    Toast.makeText(wrapperActivity,
                            wrapperActivity.getString(R.string.errorUiChangeAcc2FaPasswordLength,
                                    String.valueOf(passwordMinLen),
                                    String.valueOf(passwordMaxLen)),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!password.matches(fullPasswordPattern)) {
                        valid = false;
                        Toast.makeText(wrapperActivity, R.string.errorUiChangeAcc2FaPasswordFormat, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return valid;
    }
}
