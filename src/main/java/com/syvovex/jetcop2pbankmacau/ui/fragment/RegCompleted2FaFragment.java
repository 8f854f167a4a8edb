/*
 * Shows the completion summary at the end of 2Fa registration. It fills one message from the login
 * result held by the request service and from the nickname in the user session. onActivityCreated
 * formats the mobile number, falls back to the generalEmptyString resource for any missing
 * account, and picks one of two messages by isDefaultRecAcc. On the bottom toolbar, Back returns
 * through the activity, while Done starts HomeActivity and then calls finishToHome.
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

/**
 * Final 2FA registration screen. It shows a summary built from the SDK login result and the stored
 * nickname.
 */
public class RegCompleted2FaFragment extends BaseWrapperFragment implements ToolbarActionListener {

    private TextView descriptionTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_2fa_completed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descriptionTextView = (TextView) view.findViewById(R.id.reg_complete_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);

        // A login result must already be stored here, because it is dereferenced without a null
        // check.
        LoginResult loginResult = RequestService.getInstance().getLoginResult();

        String nickname = UserSession.getInstance().getNickname();
        String mobileNumber = loginResult.getP2pMobileNo();
        mobileNumber = TextHelper.formatPhoneNumber(mobileNumber, true);

        String hkAccount;
        // Null and empty account values both fall back to generalEmptyString, so neither account
        // argument reaches the message as null.
        if (!TextUtils.isEmpty(loginResult.getHkdAcc())) {
            hkAccount = loginResult.getHkdAcc();
        } else {
            hkAccount = getString(R.string.generalEmptyString);
        }

        String macauAccount;
        if (!TextUtils.isEmpty(loginResult.getMopAcc())) {
            macauAccount = loginResult.getMopAcc();
        } else {
            macauAccount = getString(R.string.generalEmptyString);
        }

        int description;
        if (loginResult.isDefaultRecAcc()) {
            description = R.string.reg2FaRegCompleteMessageLabelIsDefaultAcc;
        } else {
            description = R.string.reReg2FaRegCompleteMessageLabelNotDefaultAcc;
        }

        // Arguments are passed in the order nickname, mobile number, macauAccount, hkAccount. Both
        // description strings must use their placeholders in that order.
        descriptionTextView.setText(wrapperActivity.getString(description, nickname, mobileNumber, macauAccount,
                hkAccount));
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Done) {
            // HomeActivity is started before finishToHome runs on the wrapper activity.
            Intent intent = new Intent(wrapperActivity, HomeActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, intent);
            ActivityLauncher.finishToHome(wrapperActivity);
        }
    }
}
