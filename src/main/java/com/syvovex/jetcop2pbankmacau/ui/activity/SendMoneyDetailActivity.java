/*
 * Hosts SendMoneyDetailFragment in BaseWrapperActivity with the pay-friends title and the toolbar
 * shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendMoneyDetailFragment;

public class SendMoneyDetailActivity extends BaseWrapperActivity<SendMoneyDetailFragment> {
    @Override
    protected Class<SendMoneyDetailFragment> getFragmentClass() {
        return SendMoneyDetailFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitlePayFriends);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns Back with no right-hand action, so this screen declares only a way back.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.None;
    }
}
