/*
 * Collects an authentication ID and code, checks them against lengths and character formats from
 * the request service's config, and sends a registration or a re-registration request chosen by a
 * checkbox. onActivityCreated caches the config and the four length bounds in fields, caps input
 * at the maxima, wires the two help buttons and registers the fragment for bottom-toolbar actions.
 * Next records the PinAction, runs validateInput and, on success, starts the matching request. Its
 * callback dismisses the loading dialog and then opens the account-selection or nickname activity,
 * or shows an error dialog.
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
import com.syvovex.jetcop2pbankmacau.payload.AccountGroupAlt;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ReRegNicknameActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegSelectAccActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.view.JPFontCheckBox;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ReRegCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.RegCallback;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.List;

/**
 * Implements only the toolbar listener; the help buttons use their own anonymous click listeners.
 */
public class RegAccActivationFragment extends BaseWrapperFragment implements ToolbarActionListener {

    /**
     * Copied from the config once, in onActivityCreated; validateInput uses these cached values,
     * so a config change after that point is not seen by this instance.
     */
    private int idMinLength;
    private int idMaxLength;
    private int codeMinLength;
    private int codeMaxLength;

    private JPFontCheckBox registeredCheckBox;
    private EditText idEditText;
    private EditText codeEditText;
    private View whatsIdButton;
    private View whatsCodeButton;

    /**
     * Set in onActivityCreated and read by validateInput for the two format strings; it is null
     * before that method runs.
     */
    private SyvovexAppConfig accountConfig;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_account_activation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registeredCheckBox = (JPFontCheckBox) view.findViewById(R.id.fragment_reg_acct_activation_registered_checkbox);
        idEditText = (EditText) view.findViewById(R.id.fragment_reg_account_activation_id_et);
        codeEditText = (EditText) view.findViewById(R.id.fragment_reg_account_activation_code_et);
        whatsIdButton = view.findViewById(R.id.fragment_reg_account_what_activation_id_btn);
        whatsCodeButton = view.findViewById(R.id.fragment_reg_account_what_activation_code_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The config and the bounds below must be set before validateInput runs. Both are assigned
        // in this method, which also registers the toolbar listener whose Next press triggers
        // validation.
        accountConfig = RequestService.getInstance().getConfig();
        wrapperActivity.setBottomToolbarInterface(this);

        // Each help button opens a list dialog with its own explanatory string.
        whatsIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDialog.show(wrapperActivity,
                        wrapperActivity.getString(R.string.regAuthAccWhatsAuthIdMessageLabel)).show();
            }
        });

        whatsCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDialog.show(wrapperActivity,
                        wrapperActivity.getString(R.string.regAuthAccWhatsAuthCodeMessageLabel)).show();
            }
        });

        // Same getters as the 2FA screen: getAuthUsernameMinLength and getAuthUsernameMaxLength bound the ID, while
        // getAuthPasswordMinLength and getAuthPasswordMaxLength bound the code.
        idMinLength = accountConfig.getAuthUsernameMinLength();
        idMaxLength = accountConfig.getAuthUsernameMaxLength();
        codeMinLength = accountConfig.getAuthPasswordMinLength();
        codeMaxLength = accountConfig.getAuthPasswordMaxLength();

        // Input is capped at the cached maxima; the minimums are enforced only in validateInput.
        idEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(idMaxLength)});
        codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeMaxLength)});
    }

    /**
     * Sends the ID and code through registerDevice with the session's registration method and the
     * stored device token. AppSession.regMethod must be non-null, because its value field is read
     * directly.
     */
    private void startRegistration(String authId, String authCode) {
        String regMethod = AppSession.getInstance().regMethod.value;
        String deviceToken = AppConfig.getInstance().getUserSession().getToken();
        boolean isForReg = true;
        boolean isFromAcc = false;
        boolean isLoadDialog = true;

        RegCallback callback = new RegCallback() {
            @Override
            public void onSuccess(List<SyvovexCustomerAccount> customerAccList, List<SyvovexCustomerAccount> excludedOtherBankAccList, String mobileNumber) {
                wrapperActivity.tryDismissLoadDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable(RegSelectAccFragment.KEY_DATA_ITEM,
                        new AccountGroupAlt(mobileNumber, customerAccList, excludedOtherBankAccList));
                Intent intent = new Intent(wrapperActivity, RegSelectAccActivity.class);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
            }

            @Override
            public void onError(PathException pathException, String serverDateTime) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        String locale = "";
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().registerDevice(regMethod, authId, authCode, isForReg, isFromAcc, isLoadDialog,
                    deviceToken, callback, activity, locale);
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    /**
     * Uses requestReRegAuthPr with the same inputs as startRegistration. Success carries no
     * account data, so it always leads to ReRegNicknameActivity.
     */
    private void startReRegistration(String authId, String authCode) {
        String regMethod = AppSession.getInstance().regMethod.value;
        String deviceToken = AppConfig.getInstance().getUserSession().getToken();
        boolean isForReg = true;
        boolean isFromAcc = false;
        boolean isLoadDialog = true;

        ReRegCallback callback = new ReRegCallback() {
            @Override
            public void onSuccess(String serverDateTime) {
                wrapperActivity.tryDismissLoadDialog();
                Intent intent = new Intent(wrapperActivity, ReRegNicknameActivity.class);
                // Started without extras; the serverDateTime passed to onSuccess is not forwarded.
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }

            @Override
            public void onError(PathException pathException, String serverDateTime) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pathException).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        String locale = "";
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestReRegAuthPr(regMethod, authId, authCode, isForReg, isFromAcc, isLoadDialog,
                    deviceToken, callback, activity, locale);
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if(action== ToolbarAction.Next){
            // Checked means re-registration. pinAction is set before validation, so it is updated
            // even when the input is rejected and nothing is sent.
            if (registeredCheckBox.isChecked()) {
                AppSession.getInstance().pinAction = PinAction.ReReg;
                // Input is read untrimmed, so surrounding spaces count toward the length and fail
                // the format regex.
                String authId = idEditText.getText().toString();
                String authCode = codeEditText.getText().toString();

                if (validateInput(authId, authCode)) {
                    startReRegistration(authId, authCode);
                }
            } else {
                AppSession.getInstance().pinAction = PinAction.Reg;
                String authId = idEditText.getText().toString();
                String authCode = codeEditText.getText().toString();

                if (validateInput(authId, authCode)) {
                    startRegistration(authId, authCode);
                }
            }
        }
    }

    /**
     * Uses the cached bounds but reads both format strings from accountConfig on each call. It
     * checks the ID before the code, each in the order empty, length, format, and the first
     * failure shows one long Toast and returns false.
     */
    private boolean validateInput(String authId, String authCode) {
        // The configured format narrows the allowed characters; default is alphanumeric with underscore
        String idFormat = accountConfig.getAuthUsernameFormat();
        String idRegex = "^[a-zA-Z0-9_]{" + idMinLength + "," + idMaxLength + "}$";
        // Unknown or null format values keep the default above. For example, bounds 4 and 8 with
        // the alphabet-with-underscore format give ^[a-zA-Z_]{4,8}$, which rejects "ab12".
        if (!"SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(idFormat)) {
            if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(idFormat)) {
                idRegex = "^[a-zA-Z_]{" + idMinLength + "," + idMaxLength + "}$";
            } else if ("SYVOVEX_NUMERIC".equals(idFormat)) {
                idRegex = "^[0-9]{" + idMinLength + "," + idMaxLength + "}$";
            }
        }

        String codeFormat = accountConfig.getAuthPasswordFormat();
        String codeRegex = "^[a-zA-Z0-9_]{" + codeMinLength + "," + codeMaxLength + "}$";
        if (!"SYVOVEX_ALPHANUMERIC_UNDERSCORE".equals(codeFormat)) {
            if ("SYVOVEX_ALPHABET_UNDERSCORE".equals(codeFormat)) {
                codeRegex = "^[a-zA-Z_]{" + codeMinLength + "," + codeMaxLength + "}$";
            } else if ("SYVOVEX_NUMERIC".equals(codeFormat)) {
                codeRegex = "^[0-9]{" + codeMinLength + "," + codeMaxLength + "}$";
            }
        }

        // isEmpty also covers null, so length() below is called only on non-null text.
        if (TextUtils.isEmpty(authId)) {
            Toast.makeText(wrapperActivity, R.string.errorUiRegAuthIdNoInput, Toast.LENGTH_LONG).show();
            return false;
        }

        // Length is checked before the regex so that the message can show both bounds. With bounds
        // 4 and 8, a 3-character ID fails here rather than at the format check.
        if (authId.length() < idMinLength || authId.length() > idMaxLength) {
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiRegAuthIdLength,
                    String.valueOf(idMinLength), String.valueOf(idMaxLength)), Toast.LENGTH_LONG).show();
            return false;
        }

        // matches needs the whole string to fit the class, so any single disallowed character
        // rejects the ID.
        if (!authId.matches(idRegex)) {
            Toast.makeText(wrapperActivity, R.string.errorUiRegAuthIdFormat, Toast.LENGTH_LONG).show();
            return false;
        }

        // The code checks run only after the ID has passed all of its checks.
        if (TextUtils.isEmpty(authCode)) {
            Toast.makeText(wrapperActivity, R.string.errorUiRegAuthCodeNoInput, Toast.LENGTH_LONG).show();
            return false;
        }

        if (authCode.length() < codeMinLength || authCode.length() > codeMaxLength) {
            Toast.makeText(wrapperActivity, wrapperActivity.getString(R.string.errorUiRegAuthCodeLength,
                    String.valueOf(codeMinLength), String.valueOf(codeMaxLength)), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!authCode.matches(codeRegex)) {
            Toast.makeText(wrapperActivity, R.string.errorUiRegAuthCodeFormat, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
