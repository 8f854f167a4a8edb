/*
 * Collects a nickname during 2FA registration. Next trims and validates the nickname, then sends
 * the accounts from the TransferRecord argument through requestReg2FaSelectAccounts. On success
 * the nickname is stored and a set-PIN dialog appears; dismissing it opens
 * RegDownloadToken2FaActivity. A loading dialog is shown before the request and dismissed in the
 * error callback, in the success callback and in the catch block. Back defers to the activity.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.DismissListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.TransferRecord;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegDownloadToken2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SetPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.Nickname2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.ArrayList;
import java.util.List;

public class RegNickname2faFragment extends BaseWrapperFragment implements ToolbarActionListener {

    /**
     * Bundle key under which the creator must put a serialized TransferRecord.
     */
    public static final String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    private EditText nicknameEditText;
    private TransferRecord transferRecord;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_2fa_nickname;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nicknameEditText = (EditText) view.findViewById(R.id.fragment_reg5_2fa_nickname_et);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);
        // getArguments must hold a TransferRecord under KEY_DATA_ITEM. If it does not,
        // transferRecord stays null and submitNickname fails when it reads the accounts.
        transferRecord = (TransferRecord)getArguments().getSerializable(KEY_DATA_ITEM);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back)
            wrapperActivity.overrideOnBackPressed();
        else if (action == ToolbarAction.Next)
        {

            // Trimming happens before validation, so "  Ann  " is checked and sent as "Ann", and
            // the 16-character limit applies to the trimmed text.
            String nickname = nicknameEditText.getText().toString().trim();


            // An invalid nickname makes no request. validateNickname has already shown the reason
            // as a toast.
            if (validateNickname(nickname))
                submitNickname(nickname);

        }
    }

    /**
     * 设置Pin
     */
    private void showSetPinDialog() {

        // Any dismissal of the PIN dialog opens the download screen. onDismiss does no other check
        // before starting the activity.
        SetPinDialog.create(wrapperActivity, new DismissListener() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(wrapperActivity, RegDownloadToken2FaActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }
        }).show();
    }

    /**
     * 提交Nickname
     */
    private void submitNickname(final String nickname){
        // The list holds the MOP account first, then the HKD account, each only if present. If
        // both are null, an empty list is still sent.
        List<SyvovexCustomerAccount> list = new ArrayList<SyvovexCustomerAccount>();
        if (transferRecord.mopAccount != null)
            list.add(transferRecord.mopAccount);
        if (transferRecord.hkdAccount != null)
            list.add(transferRecord.hkdAccount);

        try {
            // The loading dialog is shown before the call, so every outcome below must dismiss it.
            wrapperActivity.tryShowLoadingDialog();
            RequestService.getInstance().requestReg2FaSelectAccounts(wrapperActivity, new Nickname2FaCallback() {
                @Override
                public void onError(PathException exception, String taskId) {
                    wrapperActivity.tryDismissLoadDialog();
                    ErrorDialog.show(wrapperActivity,exception).show();
                }


                @Override
                public void onSuccess(String taskId) {
                    wrapperActivity.tryDismissLoadDialog();
                    // The nickname is stored locally only after the server accepts the account
                    // selection.
                    UserSession.getInstance().setNickname(nickname);
                    showSetPinDialog();
                }
            }, list,"");

        } catch (PathException exception) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity,exception).show();
        }

    }

    /**
     * 检查发过来的Nick的合法性
     */
    private boolean validateNickname(String nickname) {
        boolean valid = false;

        // The checks run in order and only the first failure gets a toast. For example, a
        // 17-character name that passes isValidName fails only on length.
        if (TextUtils.isEmpty(nickname))
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaNicknameNoInput, Toast.LENGTH_LONG).show();
        else if (!CommonUtils.isValidName(nickname))
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaNicknameFormat, Toast.LENGTH_LONG).show();
        else if (nickname.length() > 16)
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaNicknameLength, Toast.LENGTH_LONG).show();
        else
            valid = true;

        return valid;
    }
}
