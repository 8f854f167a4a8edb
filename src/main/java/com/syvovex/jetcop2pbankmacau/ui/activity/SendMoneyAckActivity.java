/*
 * Hosts SendMoneyAckFragment in BaseWrapperActivity with the send-money title and a visible
 * toolbar. It offers only Home, and it routes back presses through
 * ActivityLauncher.finishInterrupted.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendMoneyAckFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class SendMoneyAckActivity extends BaseWrapperActivity<SendMoneyAckFragment> {
    @Override
    protected Class<SendMoneyAckFragment> getFragmentClass() {
        return SendMoneyAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleSendMoney);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Home on the left and None on the right; this pair appears only here and in
     * SendMoneyCancelAckActivity.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Home;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.None;
    }

    /**
     * Replaces the base back handling by passing this activity to
     * ActivityLauncher.finishInterrupted, the same call SendMoneyCancelAckActivity makes.
     */
    @Override
    public void overrideOnBackPressed() {
        ActivityLauncher.finishInterrupted(this);
    }
}
