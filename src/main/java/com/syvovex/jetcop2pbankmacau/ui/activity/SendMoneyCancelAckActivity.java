/*
 * Hosts SendMoneyCancelAckFragment in BaseWrapperActivity with a visible toolbar, a Home action
 * only, and back handled through ActivityLauncher.finishInterrupted.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendMoneyCancelAckFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class SendMoneyCancelAckActivity extends BaseWrapperActivity<SendMoneyCancelAckFragment> {
    @Override
    protected Class<SendMoneyCancelAckFragment> getFragmentClass() {
        return SendMoneyCancelAckFragment.class;
    }

    /**
     * Uses the pay-friends title, whereas SendMoneyAckActivity uses navBarTitleSendMoney, even
     * though the two classes otherwise return the same actions.
     */
    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitlePayFriends);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Home;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.None;
    }

    /**
     * Back presses go to ActivityLauncher.finishInterrupted with this activity instead of the base
     * behaviour, matching SendMoneyAckActivity.
     */
    @Override
    public void overrideOnBackPressed() {
        ActivityLauncher.finishInterrupted(this);
    }
}
