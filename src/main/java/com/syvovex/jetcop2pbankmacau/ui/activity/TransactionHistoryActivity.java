/*
 * Supplies BaseWrapperActivity with the settings for hosting TransactionHistoryFragment: a visible
 * toolbar, the title from navBarTitlePayFriends, and Back as the only bottom action.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.TransactionHistoryFragment;

/**
 * This activity is used as wrapper for the {@link TransactionHistoryFragment}
 *
 */

public class TransactionHistoryActivity extends BaseWrapperActivity<TransactionHistoryFragment> {

    @Override
    protected Class<TransactionHistoryFragment> getFragmentClass() {
        return TransactionHistoryFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitlePayFriends);
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        // None on the right, so Back on the left is the only named action this screen returns.
        return ToolbarAction.None;
    }

}
