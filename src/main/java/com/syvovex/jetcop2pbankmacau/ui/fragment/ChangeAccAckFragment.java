/*
 * Shows the account-change acknowledgement layout and registers itself as the host's bottom
 * toolbar listener once the activity is created. Pressing Done ends the host through
 * ActivityLauncher.finishInterrupted, and every other action is ignored.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

/**
 * Acknowledgement screen shown after an account change
 *
 */

public class ChangeAccAckFragment extends BaseWrapperFragment implements ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_acc_ack;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered after super, so wrapperActivity has just been refreshed from getActivity.
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if(action == ToolbarAction.Done) {
            ActivityLauncher.finishInterrupted(wrapperActivity);
        }
    }

}
