/*
 * Static information screen that only supplies its layout. Once the activity exists it registers
 * for bottom toolbar actions, and a Home action ends the wrapper activity through
 * ActivityLauncher.finishInterrupted.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class InformationFragment extends BaseWrapperFragment implements ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_information;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction type) {
        // Only Home is handled. All other toolbar actions are ignored.
        if (ToolbarAction.Home == type) {
            ActivityLauncher.finishInterrupted(wrapperActivity);
        }
    }
}
