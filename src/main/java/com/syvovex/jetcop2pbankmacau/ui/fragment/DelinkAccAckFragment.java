/*
 * A confirmation screen that hands toolbar events to itself and lets only Done leave, through the
 * activity's back handling.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;

public class DelinkAccAckFragment extends BaseWrapperFragment implements ToolbarActionListener{

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_delink_acc_ack;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Any action other than Done is ignored, so this screen has no Back or Next step.
        if (action == ToolbarAction.Done) {
            wrapperActivity.overrideOnBackPressed();
        }
    }
}
