/*
 * Supplies BaseWrapperActivity with the settings for hosting SendSelfMoneyFragment: the send-money
 * title, a visible toolbar, Back on the bottom left and Send on the bottom right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendSelfMoneyFragment;

/**
 * This activity is used as wrapper for the {@link SendSelfMoneyFragment}
 *
 */

public class SendSelfMoneyActivity extends BaseWrapperActivity<SendSelfMoneyFragment> {

    @Override
    protected Class<SendSelfMoneyFragment> getFragmentClass() {
        return SendSelfMoneyFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        // This title resource is also used by SendSelfMoneyAckActivity, so the input and
        // acknowledgement screens share a heading.
        return getString(R.string.navBarTitleSendMoney);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Send;
    }

}
