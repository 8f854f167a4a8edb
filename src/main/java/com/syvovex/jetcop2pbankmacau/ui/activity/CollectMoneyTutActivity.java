/*
 * Hosts CollectMoneyTutFragment with the toolbar hidden and an empty title, the only screen in
 * these files that hides it. The bottom bar still offers Cancel on the left and Start on the
 * right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.CollectMoneyTutFragment;

public class CollectMoneyTutActivity extends BaseWrapperActivity<CollectMoneyTutFragment> {
    @Override
    protected Class<CollectMoneyTutFragment> getFragmentClass() {
        return CollectMoneyTutFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected boolean isToolbarVisible() {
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
