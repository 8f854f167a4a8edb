/*
 * Declares the screen that follows an account change: BaseWrapperActivity builds the toolbar,
 * bottom bar and drawer, and this class only picks the fragment, the title and a lone Done button,
 * whose click reaches the fragment once it registers through setBottomToolbarInterface.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeAccAckFragment;

public class ChangeAccAckActivity extends BaseWrapperActivity<ChangeAccAckFragment> {
    @Override
    protected Class<ChangeAccAckFragment> getFragmentClass() {
        return ChangeAccAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleChangeAccount );
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        // Because the right action is not None, the bottom bar stays visible; the left slot is
        // made invisible rather than gone, so Done keeps its place on the right.
        return ToolbarAction.Done;
    }
}
