/*
 * Hosts LogoutAckFragment in the generic wrapper, with the toolbar shown and titled from the
 * logout string.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.LogoutAckFragment;

public class LogoutAckActivity extends BaseWrapperActivity<LogoutAckFragment> {

    @Override
    protected Class<LogoutAckFragment> getFragmentClass(){
        return LogoutAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleLogout);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        // With no left action, Done on the right is the only toolbar action this screen offers.
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Done;
    }
}
