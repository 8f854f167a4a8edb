/*
 * Collects an authentication ID and code, checks them against length and character rules from the
 * SDK config, and asks the server for the customer's change-account list. onViewCreated binds the
 * two fields and two help buttons. onActivityCreated, which the framework runs after it, caps the
 * field lengths and hooks up the toolbar and the buttons. Pressing Next runs validateInput and,
 * only if it passes, submitAuth. submitAuth shows a loading dialog and calls
 * fetchChangeAccountList; on success it hands the MOP and HKD lists, with the account type from
 * the arguments, to ChangeAccSelectAccActivity.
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
import com.syvovex.jetcop2pbankmacau.payload.TransferPreview;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeAccSelectAccActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ListResultCallback;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

public class ChangeAccInputFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * Argument key for the account type that goes into the TransferPreview; when the argument is
     * absent, an empty string is sent instead.
     */
    public static final String KEY_ACCOUNT_TYPE = "KEY_ACCOUNT_TYPE";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_acc_input;
    }

    /**
     * Input fields bound in onViewCreated; their maximum lengths are set later in
     * onActivityCreated.
     */
    private EditText authIdEditText;
    private EditText activationCodeEditText;

    /**
     * Help buttons; each one opens a ListDialog with the explanation text for its own field.
     */
    private View whatAuthIdButton;
    private View whatActivationCodeButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        authIdEditText = (EditText) view.findViewById(R.id.fragment_change_account_auth_id_et);
        activationCodeEditText = (EditText) view.findViewById(R.id.fragment_change_account_activation_code_et);

        whatAuthIdButton = view.findViewById(R.id.fragment_change_what_account_auth_id_btn);
        whatActivationCodeButton = view.findViewById(R.id.fragment_change_account_what_activation_code_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These maximums come from the same getters that validateInput uses as upper bounds:
        // getAuthUsernameMaxLength for the auth ID and getAuthPasswordMaxLength for the code. That keeps either field
        // from holding more than validation allows, so change both places together.
        SyvovexAppConfig appConfig = RequestService.getInstance().getConfig();
        int max_auth_id_length = appConfig.getAuthUsernameMaxLength();
        int max_auth_code_length = appConfig.getAuthPasswordMaxLength();

        // Registering here routes the bottom toolbar's Back and Next taps to onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);
        whatAuthIdButton.setOnClickListener(this);
        whatActivationCodeButton.setOnClickListener(this);
        // setFilters replaces the whole filter array, so any filter declared for these fields in
        // the layout no longer applies.
        authIdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_auth_id_length)});
        activationCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_auth_code_length)});
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Back leaves through the wrapper activity. Next reads both fields and submits them only
        // if validation passes. Any other action is ignored.
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            String authId = authIdEditText.getText().toString();
            String activationCode = activationCodeEditText.getText().toString();

            if (validateInput(authId, activationCode)) {
                submitAuth(authId, activationCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both help buttons share this listener, so the view id decides which explanation string
        // the dialog shows.
        if (v.getId() == R.id.fragment_change_what_account_auth_id_btn) {
            ListDialog dialog = ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuthWhatsAuthIdExplainLabel));
            dialog.show();
        } else if (v.getId() == R.id.fragment_change_account_what_activation_code_btn) {
            ListDialog dialog = ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.myAccountAuthWhatsAuthCodeExplainLabel));
            dialog.show();
        }
    }

    /**
     * Sends the auth request and handles its result: the list screen on success, an ErrorDialog on
     * failure.
     */
    private void submitAuth(String authId, String authCode) {
        // The registration method (activation code or 2FA) is the auth scheme the request names.
        String authScheme = AppSession.getInstance().regMethod.value;
        ListResultCallback callback = new ListResultCallback() {
            @Override
            public void onSuccess(List<SyvovexCustomerAccount> mop, List<SyvovexCustomerAccount> hkd, String message) {
                // The loading dialog shown before the request is dismissed first on every outcome,
                // here and in both error paths.
                wrapperActivity.tryDismissLoadDialog();
                Bundle bundlePreviewData = new Bundle();
                // The fragment must have arguments, since getArguments is dereferenced directly.
                // "KEY_DATA_ITEM" and TransferPreview are the key and type that
                // ChangeAccSelectAccFragment reads its account data from.
                bundlePreviewData.putSerializable("KEY_DATA_ITEM", new TransferPreview(mop, hkd, getArguments().getString(KEY_ACCOUNT_TYPE, "")));
                Intent intent = new Intent(wrapperActivity, ChangeAccSelectAccActivity.class);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundlePreviewData);
            }

            @Override
            public void onError(PathException x, String message) {
                // Failures reported through the callback are shown from the PathException the
                // callback carries.
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog dialog = ErrorDialog.show(wrapperActivity, x);
                dialog.show();
            }
        };
        BaseWrapperActivity activity = wrapperActivity;
        // Shown before the call so the user sees progress; the success callback, the error
        // callback and the catch below each dismiss it.
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().fetchChangeAccountList(authScheme, authId, authCode, callback, activity, "");
        } catch (PathException e) {
            // A PathException thrown while starting the request gets the same handling as onError,
            // so the loading dialog is not left showing.
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog dialog = ErrorDialog.show(wrapperActivity, e);
            dialog.show();
        }
    }

    /**
     * Builds a regex for each value from the config, then checks the auth ID and then the code for
     * emptiness, length and format. It stops with a toast at the first failure and returns true
     * only if all six checks pass.
     */
    private boolean validateInput(String authId, String authCode) {
        SyvovexAppConfig appConfig = RequestService.getInstance().getConfig();
        int authid_length_min = appConfig.getAuthUsernameMinLength();
        int authid_length_max = appConfig.getAuthUsernameMaxLength();
        String authid_format = appConfig.getAuthUsernameFormat();

        // An unknown or null format falls back to letters, digits and underscore, the same as
        // SYVOVEX_ALPHANUMERIC_UNDERSCORE. For example, min 6 and max 12 give
        // "^[a-zA-Z0-9_]{6,12}$".
        String authid_pattern = "^[a-zA-Z0-9_]{" + authid_length_min + "," + authid_length_max + "}$";
        if ("SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(authid_format)) {
            //Character represents: alphabet, numeric, underscore
            authid_pattern = "^[a-zA-Z0-9_]{" + authid_length_min + "," + authid_length_max + "}$";
        } else if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(authid_format)) {
            //Character represents: alphabet, underscore
            authid_pattern = "^[a-zA-Z_]{" + authid_length_min + "," + authid_length_max + "}$";
        } else if ("SYVOVEX_NUMERIC".equals(authid_format)) {
            //Character represents: numeric
            authid_pattern = "^[0-9]{" + authid_length_min + "," + authid_length_max + "}$";
        }

        int authcode_length_min = appConfig.getAuthPasswordMinLength();
        int authCode_length_max = appConfig.getAuthPasswordMaxLength();
        String authcode_format = appConfig.getAuthPasswordFormat();
        // The code pattern starts from the same letters, digits and underscore fallback as the
        // auth ID, and the same three format names narrow it.
        String authcode_pattern = "^[a-zA-Z0-9_]{" + authcode_length_min + "," + authCode_length_max + "}$";

        if ("SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(authcode_format)) {
            //Character represents: alphabet, numeric, underscore
            authcode_pattern = "^[a-zA-Z0-9_]{" + authcode_length_min + "," + authCode_length_max + "}$";
        } else if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(authcode_format)) {
            //Character represents: alphabet, underscore
            authcode_pattern = "^[a-zA-Z_]{" + authcode_length_min + "," + authCode_length_max + "}$";
        } else if ("SYVOVEX_NUMERIC".equals(authcode_format)) {
            //Character represents: numeric
            authcode_pattern = "^[0-9]{" + authcode_length_min + "," + authCode_length_max + "}$";
        }

        // The checks run in this order so each failure gets its own message. With min 6 and max
        // 12, "" gets the no-input toast, "abc" gets the length toast naming 6 and 12, and
        // "abc-def" passes the length check but fails the format pattern.
        if (TextUtils.isEmpty(authId)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthIdNoInput, Toast.LENGTH_LONG).show();
            return false;
        } else if (!(authId.length() >= authid_length_min && authId.length() <= authid_length_max)) {
            // The format string receives min and max as text, so the message states the exact
            // allowed range.
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiChangeAccAuthIdLength, String.valueOf(authid_length_min), String.valueOf(authid_length_max)), Toast.LENGTH_LONG).show();
            return false;
        } else if (!authId.matches(authid_pattern)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthIdFormat, Toast.LENGTH_LONG).show();
            return false;
        }

        // The code is checked only after the auth ID passes, so at most one toast appears for each
        // tap of Next.
        if (TextUtils.isEmpty(authCode)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthCodeNoInput, Toast.LENGTH_LONG).show();
            return false;
        } else if (!(authCode.length() >= authcode_length_min && authCode.length() <= authCode_length_max)) {
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiChangeAccAuthCodeLength, String.valueOf(authcode_length_min), String.valueOf(authCode_length_max)), Toast.LENGTH_LONG).show();
            return false;
        } else if (!authCode.matches(authcode_pattern)) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAccAuthCodeFormat, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }


}
