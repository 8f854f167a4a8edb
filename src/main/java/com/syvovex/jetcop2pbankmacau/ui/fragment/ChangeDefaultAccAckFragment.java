/*
 * Acknowledgement screen whose title and message depend on isDefaultRecAcc in the SDK's collect
 * settings: the enable-collect-money texts when it is true, the disable texts when it is false.
 * Only the Back toolbar action is handled.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

public class ChangeDefaultAccAckFragment extends BaseWrapperFragment implements ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_default_acc_ack;
    }

    private TextView titleTextView;
    private TextView messageTextView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTextView = (TextView) view.findViewById(R.id.title_tv);
        messageTextView = (TextView) view.findViewById(R.id.message_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering here routes toolbar taps to onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);
        // The flag is read once, when the activity is created, so the texts reflect whatever value
        // the collect settings hold at that moment and do not update later.
        if(RequestService.getInstance().getCollectSettings().isDefaultRecAcc()) {
            titleTextView.setText(R.string.myAccountEnableCollectMoneyCompleteTitleLabel);
            messageTextView.setText(R.string.myAccountEnableCollectMoneyCompleteMessageLabel);
        }else{
            titleTextView.setText(R.string.myAccountDisableCollectMoneyCompleteTitleLabel);
            messageTextView.setText(R.string.myAccountDisableCollectMoneyCompleteMessageLabel);
        }
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Only Back is handled; any other toolbar action does nothing.
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        }
    }
}
