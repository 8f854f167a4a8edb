/*
 * Runs the same two-request delink flow as the two-factor input screen, but with an auth ID and an
 * activation code. Input is validated against the username and password rules from the app config.
 * After validation, requestAuthPr checks the pair against the selected account. Its success
 * triggers requestDelinkAccount, and that success replaces this screen with the delink
 * acknowledgement. Views are bound in onViewCreated before onActivityCreated wires their listeners
 * and length caps.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.DelinkAccAckActivity;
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

public class DelinkAccInputFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {
    /**
     * Argument key read in onActivityCreated. When it is absent, accountType is the empty string,
     * which makes submitCredentials use the HKD account number.
     */
    public static final String KEY_ACCOUNT_TYPE = "KEY_ACCOUNT_TYPE";

    private EditText authIdEt;
    private EditText activationCodeEt;
    private View whatsAuthIdBtn;
    private View whatsActivationCodeBtn;
    /**
     * Chosen by the caller through the arguments. It decides which account number is authenticated
     * and is also the type sent with the delete request.
     */
    private String accountType;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_delink_acc_input;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must run before onActivityCreated, which uses all four views.
        authIdEt = view.findViewById(R.id.fragment_delink_account_auth_id_et);
        activationCodeEt = view.findViewById(R.id.fragment_delink_account_activation_code_et);
        whatsAuthIdBtn = view.findViewById(R.id.fragment_delink_what_account_auth_id_btn);
        whatsActivationCodeBtn = view.findViewById(R.id.fragment_delink_account_what_activation_code_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SyvovexAppConfig appConfig = RequestService.getInstance().getConfig();
        // The auth ID maximum comes from getAuthUsernameMaxLength and the code maximum from getAuthPasswordMaxLength.
        // These are the same getters validateInput uses for the upper bounds.
        int authIdMaxLen = appConfig.getAuthUsernameMaxLength();
        int authCdMaxLen = appConfig.getAuthPasswordMaxLength();

        // Routes the bottom toolbar's Back and Next taps to onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);

        whatsAuthIdBtn.setOnClickListener(this);
        whatsActivationCodeBtn.setOnClickListener(this);

        // Replaces the fields' filter arrays, so entry is capped at the configured maxima. The
        // upper-bound length checks in validateInput use the same values.
        authIdEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(authIdMaxLen)});
        activationCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(authCdMaxLen)});

        accountType = getArguments().getString(KEY_ACCOUNT_TYPE, "");
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Back goes to the activity's back handling. Next reads both fields and submits them only
        // if validateInput accepts them. Other actions are ignored.
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            String authId = authIdEt.getText().toString();
            String authCode = activationCodeEt.getText().toString();

            if (validateInput(authId, authCode)) {
                submitCredentials(authId, authCode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each help button shows its own explanation text in a dialog. Clicks from other views
        // fall through unhandled.
        if (view.getId() == R.id.fragment_delink_what_account_auth_id_btn) {
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuthWhatsAuthIdExplainLabel)).show();
        } else if (view.getId() == R.id.fragment_delink_account_what_activation_code_btn) {
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuthWhatsAuthCodeExplainLabel)).show();
        }
    }

    private void submitCredentials(String authId, String authCode) {
        // The number of the linked account this screen removes: the MOP one for 446, else the HKD one.
        LoginResult loginResult = RequestService.getInstance().getLoginResult();
        String acn = ProtocolConstants.currencyMop.equals(accountType) ? loginResult.getMopAcc() : loginResult.getHkdAcc();
        RequestService requestService = RequestService.getInstance();
        // The success arguments are ignored, and the loading dialog is left up while delinkAccount
        // takes over. The error path dismisses the dialog and shows the PathException.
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
        // After this dialog is shown, only the error callback and the catch dismiss it here. After
        // a successful auth, delinkAccount's callbacks close it.
        wrapperActivity.tryShowLoadingDialog();

        try {
            requestService.requestAuthPr(acn,
                    authId,
                    authCode,
                    listResultCallback,
                    activity,
                    "");
        } catch (PathException pathException) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pathException).show();
        }
    }

    /**
     * The only caller is the auth success callback above, so a delink from this screen always
     * follows accepted credentials. It sends "delete" for accountType, with null as the first
     * argument.
     */
    private void delinkAccount() {
        ErrorCallbackE errorCallback = new ErrorCallbackE() {
            @Override
            public void onSuccess(String message) {
                // Success dismisses the dialog, then finishes this screen through finishCanceled
                // and starts the delink acknowledgement activity. An error keeps the user here
                // with the fields filled in.
                wrapperActivity.tryDismissLoadDialog();
                ActivityLauncher.finishCanceled(wrapperActivity);
                ActivityLauncher.startActivity(wrapperActivity, new Intent(wrapperActivity, DelinkAccAckActivity.class));
            }

            @Override
            public void onError(PathException pathException, String message) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        RequestService requestService = RequestService.getInstance();

        try {
            requestService.requestDelinkAccount(null, "delete", accountType, errorCallback, activity, "");

        } catch (PathException pathException) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pathException).show();
        }
    }

    /**
     * The auth ID is checked completely before the code is looked at, so only the first failing
     * rule produces a toast. Returns true only if every check passed.
     */
    private boolean validateInput(String authId, String authCode) {
        SyvovexAppConfig appConfig = RequestService.getInstance().getConfig();

        int authIdMinLen = appConfig.getAuthUsernameMinLength();
        int authIdMaxLen = appConfig.getAuthUsernameMaxLength();
        String authIdPattern = appConfig.getAuthUsernameFormat();
        // Falls back to letters, digits and underscore unless the format is one of the two
        // alternatives tested below. Null or unknown values keep this default. Example: min 4, max
        // 8 with SYVOVEX_ALPHABET_UNDERSCORE gives ^[a-zA-Z_]{4,8}$.
        String fullAuthIdPattern = "^[a-zA-Z0-9_]{" + authIdMinLen + "," + authIdMaxLen + "}$";

        if ("SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(authIdPattern)) {
            /// default is alphanumeric + underscore
        } else if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(authIdPattern)) {
            fullAuthIdPattern = "^[a-zA-Z_]{" + authIdMinLen + "," + authIdMaxLen + "}$";
        } else if ("SYVOVEX_NUMERIC".equals(authIdPattern)) {
            fullAuthIdPattern = "^[0-9]{" + authIdMinLen + "," + authIdMaxLen + "}$";
        }

        int authCodeMinLen = appConfig.getAuthPasswordMinLength();
        int authCodeMaxLen = appConfig.getAuthPasswordMaxLength();
        String authCodePattern = appConfig.getAuthPasswordFormat();
        // The code pattern is built the same way, from the password bounds and format.
        String fullAuthCodePattern = "^[a-zA-Z0-9_]{" + authCodeMinLen + "," + authCodeMaxLen + "}$";

        if ("SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(authCodePattern)) {
            /// default is alphanumeric + underscore
        } else if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(authCodePattern)) {
            fullAuthCodePattern = "^[a-zA-Z_]{" + authCodeMinLen + "," + authCodeMaxLen + "}$";
        } else if ("SYVOVEX_NUMERIC".equals(authCodePattern)) {
            fullAuthCodePattern = "^[0-9]{" + authCodeMinLen + "," + authCodeMaxLen + "}$";
        }

        boolean valid = true;
        // The order is empty, then length, then pattern. With min 4 and max 8, "ab" fails on
        // length, while "ab12" under a letters-only format passes length and fails on format. The
        // pattern's own bounds never catch a length the earlier branch did not.
        if (TextUtils.isEmpty(authId)) {
            valid = false;
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthIdNoInput, Toast.LENGTH_LONG).show();
        } else if (authId.length() < authIdMinLen || authId.length() > authIdMaxLen) {
            valid = false;
            Toast.makeText(wrapperActivity,
                    wrapperActivity.getString(R.string.errorUiChangeAccAuthIdLength,
                            String.valueOf(authIdMinLen),
                            String.valueOf(authIdMaxLen)), Toast.LENGTH_LONG).show();
        } else {
            if (!authId.matches(fullAuthIdPattern)) {
                valid = false;
                Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthIdFormat, Toast.LENGTH_LONG).show();
            } else {
                // Checked only after the auth ID is fully valid, using the same three steps with
                // the code's own messages.
                if (TextUtils.isEmpty(authCode)) {
                    valid = false;
                    Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthCodeNoInput, Toast.LENGTH_LONG).show();
                } else if (authCode.length() < authCodeMinLen || authCode.length() > authCodeMaxLen) {
                    valid = false;
                    Toast.makeText(wrapperActivity,
                            wrapperActivity.getString(R.string.errorUiChangeAccAuthCodeLength,
                                    String.valueOf(authCodeMinLen),
                                    String.valueOf(authCodeMaxLen)), Toast.LENGTH_LONG).show();
                } else {
                    if (!authCode.matches(fullAuthCodePattern)) {
                        valid = false;
                        Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthCodeFormat, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return valid;
    }
}
