/*
 * Hosts CollectMoneyAckFragment in BaseWrapperActivity under the pay-friends toolbar title. Unlike
 * the change-nickname and change-PIN acknowledgement screens, it returns Home rather than Back for
 * the bottom-left action and None on the right, so the only exit in the bar leads home.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.CollectMoneyAckFragment;

public class CollectMoneyAckActivity extends BaseWrapperActivity<CollectMoneyAckFragment> {
    @Override
    protected Class<CollectMoneyAckFragment> getFragmentClass() {
        return CollectMoneyAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitlePayFriends );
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
}
