/*
 * Shows the completion summary at the end of registration, building one message from the request
 * service's stored login result and the session nickname. onActivityCreated formats the mobile
 * number, substitutes the generalEmptyString resource for missing accounts, and picks one of two
 * messages by isDefaultRecAcc. The bottom toolbar handles only Done, which starts HomeActivity and
 * calls finishToHome.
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

public class RegCompletedFragment extends BaseWrapperFragment implements ToolbarActionListener {

    private TextView descriptionTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_completed;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descriptionTextView = (TextView) view.findViewById(R.id.fragment_reg7_completed_desc_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);

        // getLoginResult must return a stored result by this point, because it is used without a
        // null check.
        LoginResult loginResult = RequestService.getInstance().getLoginResult();

        String nickname = UserSession.getInstance().getNickname();
        String mobileNumber = loginResult.getP2pMobileNo();
        mobileNumber = TextHelper.formatPhoneNumber(mobileNumber, true);

        String hkAccount;
        // Null and empty account values both become generalEmptyString, so the message does not
        // receive null for either account.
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
        // The message is chosen by the login result's isDefaultRecAcc flag; the two strings take
        // the same four arguments.
        if (loginResult.isDefaultRecAcc()) {
            description = R.string.regRegCompleteMessageLabelIsDefaultAcc;
        } else {
            description = R.string.regRegCompleteMessageLabelNotDefaultAcc;
        }

        // The argument order (nickname, mobile number, macauAccount, hkAccount) must match the
        // placeholders of both message strings.
        descriptionTextView.setText(wrapperActivity.getString(description, nickname, mobileNumber, macauAccount,
                hkAccount));
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Only Done is handled, so Back and any other action have no effect on this screen.
        if (action == ToolbarAction.Done) {
            Intent intent = new Intent(wrapperActivity, HomeActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, intent);
            ActivityLauncher.finishToHome(wrapperActivity);
        }
    }
}
