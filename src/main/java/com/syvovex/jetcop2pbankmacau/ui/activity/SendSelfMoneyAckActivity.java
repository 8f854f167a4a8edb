/*
 * Supplies BaseWrapperActivity with the settings for hosting SendSelfMoneyAckFragment: the
 * send-money title, a visible toolbar, Home on the bottom left and no right action. It also
 * overrides the overrideOnBackPressed hook so that back ends the screen through
 * ActivityLauncher.finishInterrupted.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendSelfMoneyAckFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

/**
 * This activity is used as wrapper for the {@link SendSelfMoneyAckFragment}
 *
 */

public class SendSelfMoneyAckActivity extends BaseWrapperActivity<SendSelfMoneyAckFragment> {

    @Override
    protected Class<SendSelfMoneyAckFragment> getFragmentClass() {
        return SendSelfMoneyAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleSendMoney);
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

    @Override
    public void overrideOnBackPressed() {
        // This is the same call the acknowledgement fragments make when Done is pressed.
        ActivityLauncher.finishInterrupted(this);
    }
}
