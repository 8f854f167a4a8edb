/*
 * Confirmation page that builds one message from the user's nickname, formatted mobile number and
 * both linked account strings. The wording depends on whether the account is the default for
 * receiving money. The Done toolbar action starts HomeActivity and then calls
 * ActivityLauncher.finishToHome; other toolbar actions are ignored.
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

public class NewTnCCompletedFragment extends BaseWrapperFragment implements ToolbarActionListener {

    private TextView completeTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_new_tnc_completed;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        completeTextView = (TextView) view.findViewById(R.id.new_tnc_complete_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);

        // All values are read once, when the activity is created, from the cached login result and
        // the user session. The text is not updated afterward.
        LoginResult loginData = RequestService.getInstance().getLoginResult();
        String nickname = UserSession.getInstance().getNickname();
        String mobile = TextHelper.formatPhoneNumber(loginData.getP2pMobileNo(), true);
        // An empty or null account string is replaced by the generalEmptyString resource text, so
        // the message always has a value in each account slot.
        String hkdAccount = TextUtils.isEmpty(loginData.getHkdAcc())
            ? getString(R.string.generalEmptyString) : loginData.getHkdAcc();
        String macauAccount = TextUtils.isEmpty(loginData.getMopAcc())
            ? getString(R.string.generalEmptyString) : loginData.getMopAcc();
        int msgLabelId = loginData.isDefaultRecAcc() ? R.string.newTncCompleteMessageLabelIsDefaultAcc
            : R.string.newTncCompleteMessageLabelNotDefaultAcc;
        // The format arguments go in the order nickname, mobile, MOP account, HKD account. Both
        // message resources must place their placeholders in this same order.
        completeTextView.setText(wrapperActivity.getString(msgLabelId,
            nickname,
            mobile,
            macauAccount,
            hkdAccount));
    }

    @Override
    public void onClickToolbarAction(final ToolbarAction action) {
        if (action == ToolbarAction.Done) {
            returnToHome();
        }
    }

    private void returnToHome() {
        // HomeActivity is started first, and finishToHome is then called on this activity.
        Intent intent = new Intent(wrapperActivity, HomeActivity.class);
        ActivityLauncher.startActivity(wrapperActivity, intent);
        ActivityLauncher.finishToHome(wrapperActivity);
    }
}
