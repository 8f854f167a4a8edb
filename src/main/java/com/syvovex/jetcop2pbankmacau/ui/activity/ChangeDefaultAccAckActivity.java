/*
 * Acknowledgement screen that shows ChangeDefaultAccAckFragment under the My Account title, with a
 * visible toolbar. BaseWrapperActivity gets Back on the left and None on the right, so this screen
 * has no Next step.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeDefaultAccAckFragment;

public class ChangeDefaultAccAckActivity extends BaseWrapperActivity<ChangeDefaultAccAckFragment> {
    @Override
    protected Class<ChangeDefaultAccAckFragment> getFragmentClass() {
        return ChangeDefaultAccAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        // The title is My Account rather than change-account, although the class name suggests the
        // account flow.
        return getString( R.string.navBarTitleMyAccount );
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
        return ToolbarAction.None;
    }
}
