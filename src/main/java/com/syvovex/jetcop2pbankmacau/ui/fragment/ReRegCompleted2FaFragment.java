/*
 * Final screen of the two-factor re-registration flow: it builds one summary message from the
 * user's nickname, formatted mobile number and MOP and HKD account numbers, all taken from the SDK
 * login result and the user session. The template string depends on loginResult.isDefaultRecAcc().
 * Back defers to the host's back handling, and Done goes to HomeActivity.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;

public class ReRegCompleted2FaFragment extends BaseWrapperFragment implements ToolbarActionListener {

    private TextView messageTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_re_reg_2fa_completed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageTextView = view.findViewById(R.id.reg_complete_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers for bottom-toolbar actions, which onClickToolbarAction handles.
        wrapperActivity.setBottomToolbarInterface(this);

        LoginResult loginResult = RequestService.getInstance().getLoginResult();
        String nickname = UserSession.getInstance().getNickname();
        String mobileNumber = TextHelper.formatPhoneNumber(loginResult.getP2pMobileNo(), true);
        // An account number that is null or empty (TextUtils.isEmpty treats both the same) is
        // replaced by generalEmptyString, so the message never shows a blank slot.
        String hkdAccNo = TextUtils.isEmpty(loginResult.getHkdAcc()) ? getString(R.string.generalEmptyString) : loginResult.getHkdAcc();
        String mopAccNo = TextUtils.isEmpty(loginResult.getMopAcc()) ? getString(R.string.generalEmptyString) : loginResult.getMopAcc();
        // Both templates get the same four arguments in the order nickname, mobile, MOP account,
        // HKD account, so their placeholders must follow that order.
        int resId = loginResult.isDefaultRecAcc() ? R.string.reReg2FaRegCompleteMessageLabelIsDefaultAcc : R.string.reReg2FaRegCompleteMessageLabelNotDefaultAcc;
        messageTextView.setText(wrapperActivity.getString(resId, nickname, mobileNumber, mopAccNo, hkdAccNo));
    }

    @Override
    public void onClickToolbarAction(ToolbarAction toolbarAction) {
        if (toolbarAction == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (toolbarAction == ToolbarAction.Done) {
            // Done starts HomeActivity and then calls finishToHome on the host; Back uses the
            // host's overridden back handling.
            Intent intent = new Intent(wrapperActivity, HomeActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, intent);
            ActivityLauncher.finishToHome(wrapperActivity);
        }
    }
}
