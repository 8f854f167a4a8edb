/*
 * Acknowledgement page for the two-factor step of delinking an account, shown from its own layout.
 * It registers itself as the bottom-toolbar listener, and Done behaves like pressing back.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;

/**
 * 2FA Acknowledgement page Fragment
 */
public class DelinkAcc2FaAckFragment extends BaseWrapperFragment implements ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_delink_acc_2fa_ack;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
    }

    /**
     * Only Done is handled; any other toolbar action is ignored.
     */
    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Done) {
            wrapperActivity.overrideOnBackPressed();
        }
    }
}
