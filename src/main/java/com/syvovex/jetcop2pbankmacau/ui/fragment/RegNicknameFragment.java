/*
 * Collects a nickname and, when the SDK config has no mobile number, also a mobile number, during
 * standard registration. onActivityCreated shows or hides the area-code view and help button based
 * on hasMobileNumber. On Next, the chosen number goes to submit along with the accounts from the
 * TransferItem argument. submit calls requestRegSelectPr. On success it stores the nickname and
 * opens RegSmsActivity with the item's label wrapped in a TitleHolder. Every outcome dismisses the
 * loading dialog.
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
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.TitleHolder;
import com.syvovex.jetcop2pbankmacau.payload.TransferItem;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegSmsActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.NicknameCallback;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RegNicknameFragment extends BaseWrapperFragment implements ToolbarActionListener {

    /**
     * This field is public and static but not final. The success path builds its outgoing bundle
     * with the same literal string rather than this field.
     */
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    private EditText nicknameEditText, mobileEditText;
    private View areaCodeView, mobileWhatButton;
    private TransferItem transferItem;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_nickname;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nicknameEditText = (EditText) view.findViewById(R.id.fragment_reg_nickname_et);

        mobileEditText = (EditText) view.findViewById(R.id.fragment_reg_mobile_et);
        // Area-code view and help button. Their visibility follows the config, but the mobile
        // field itself is never hidden here.
        areaCodeView = view.findViewById(R.id.fragment_reg_mobile_ara);
        mobileWhatButton = view.findViewById(R.id.fragment_reg_mobile_what_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);
        // The arguments must carry a TransferItem under KEY_DATA_ITEM. submit and the
        // hasMobileNumber path both read from it.
        transferItem = (TransferItem)getArguments().getSerializable(KEY_DATA_ITEM);
        // Visibility is set once here, but onClickToolbarAction reads the config again when Next
        // is pressed.
        if (RequestService.getInstance().getConfig().hasMobileNumber()){
            areaCodeView.setVisibility(View.GONE);
            mobileWhatButton.setVisibility(View.GONE);
        } else {
            areaCodeView.setVisibility(View.VISIBLE);
            mobileWhatButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back)
            wrapperActivity.overrideOnBackPressed();
        else if (action == ToolbarAction.Next)
        {

            String nickname = nicknameEditText.getText().toString().trim();

            if (validateNickname(nickname)) {
                // When the config already has a number, transferItem.label is sent as the mobile
                // argument and the mobile field is ignored.
                if (RequestService.getInstance().getConfig().hasMobileNumber())
                    submit(nickname, transferItem.label);
                else {
                    // Unlike the nickname, the mobile text is not trimmed, so it reaches
                    // validateMobile exactly as typed.
                    String mobile = mobileEditText.getText().toString();
                    if (validateMobile(mobile))
                        submit(nickname, "853" + mobile);
                }
            }

        }
    }

    /**
     * 提交Nickname
     */
    private void submit(final String nickname, String mobile){
        // The accounts go in the order MOP then HKD, each added only when non-null. An empty list
        // is still submitted.
        List<SyvovexCustomerAccount> list = new ArrayList<SyvovexCustomerAccount>();
        if (transferItem.mopAccount != null)
            list.add(transferItem.mopAccount);
        if (transferItem.hkdAccount !=null)
            list.add(transferItem.hkdAccount);

        try {
            // The loading dialog opens before the request and is closed in onError, onSuccess and
            // the catch block.
            wrapperActivity.tryShowLoadingDialog();
            RequestService.getInstance().requestRegSelectPr(list, mobile,
                    new NicknameCallback() {
                        @Override
                        public void onError(PathException exception, String taskId) {
                            wrapperActivity.tryDismissLoadDialog();
                            ErrorDialog.show(wrapperActivity,exception).show();
                        }

                        @Override
                        public void onSuccess(String taskId) {
                            wrapperActivity.tryDismissLoadDialog();
                            // The nickname is saved only after the server reports success.
                            UserSession.getInstance().setNickname(nickname);
                            // The next screen receives the item's label inside a TitleHolder, not
                            // the nickname or the submitted mobile.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("KEY_DATA_ITEM", new TitleHolder(transferItem.label));
                            ActivityLauncher.startActivityWithExtras(wrapperActivity, new Intent(wrapperActivity, RegSmsActivity.class), bundle);

                        }
                    }, wrapperActivity, "");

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

        // Only the first failing check shows a toast. The 16-character limit applies to the
        // already trimmed nickname.
        if (TextUtils.isEmpty(nickname))
            Toast.makeText(wrapperActivity, R.string.errorUiRegNicknameNoInput, Toast.LENGTH_LONG).show();
        else if (!CommonUtils.isValidName(nickname))
            Toast.makeText(wrapperActivity, R.string.errorUiRegNicknameFormat, Toast.LENGTH_LONG).show();
        else if (nickname.length() > 16)
            Toast.makeText(wrapperActivity, R.string.errorUiRegNicknameLength, Toast.LENGTH_LONG).show();
        else
            valid = true;

        return valid;
    }

    private boolean validateMobile(String mobile){
        boolean valid = false;
        // Checked in order: empty, then !StringUtil.isNumeric, then length. Only exactly 8
        // chars passes, and 7 or 9 gets the length toast.
        if (TextUtils.isEmpty(mobile))
            Toast.makeText(wrapperActivity, R.string.errorUiRegMobileNumberNoInput, Toast.LENGTH_LONG).show();
        else if (!StringUtil.isNumeric(mobile))
            Toast.makeText(wrapperActivity, R.string.errorUiRegMobileNumberFormat, Toast.LENGTH_LONG).show();
        else if (mobile.length() == 8)
            valid = true;
        else
            Toast.makeText(wrapperActivity, R.string.errorUiRegMobileNumberLength, Toast.LENGTH_LONG).show();

        return valid;
    }
}
