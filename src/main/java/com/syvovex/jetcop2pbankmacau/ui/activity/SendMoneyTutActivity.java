/*
 * Supplies the settings BaseWrapperActivity asks for when it hosts SendMoneyTutFragment: the
 * fragment class, an empty title, a toolbar visibility of false, and Cancel and Start as the
 * bottom left and right actions.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendMoneyTutFragment;

/**
 * This activity is used as wrapper for the {@link SendMoneyTutFragment}
 *
 */

public class SendMoneyTutActivity extends BaseWrapperActivity<SendMoneyTutFragment> {

    @Override
    protected Class<SendMoneyTutFragment> getFragmentClass() {
        return SendMoneyTutFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected boolean isToolbarVisible() {
        // Reported as false, which matches the empty title returned above.
        return false;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Cancel;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Start;
    }

}
