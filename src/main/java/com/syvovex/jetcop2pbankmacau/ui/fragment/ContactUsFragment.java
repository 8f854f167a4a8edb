/*
 * Static contact-us page that takes over the activity's bottom toolbar. Only the Home action is
 * handled: it finishes the activity through ActivityLauncher.finishInterrupted, and every other
 * toolbar action is ignored.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class ContactUsFragment extends BaseWrapperFragment implements ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contact_us;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
    }

    /**
     * Actions other than Home fall through and do nothing.
     */
    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Home) {
            ActivityLauncher.finishInterrupted(wrapperActivity);
        }
    }
}
