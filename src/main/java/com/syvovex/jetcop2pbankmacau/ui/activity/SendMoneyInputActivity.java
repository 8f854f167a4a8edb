/*
 * Hosts SendMoneyInputFragment in BaseWrapperActivity with the send-money title and a visible
 * toolbar.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendMoneyInputFragment;

public class SendMoneyInputActivity extends BaseWrapperActivity<SendMoneyInputFragment> {
    @Override
    protected Class<SendMoneyInputFragment> getFragmentClass() {
        return SendMoneyInputFragment.class;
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
        return ToolbarAction.Back;
    }

    /**
     * Send is returned only here in this package. The other send-money screens return None on the
     * right, and this one pairs Send with Back on the left.
     */
    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Send;
    }
}
