/*
 * Supplies BaseWrapperActivity with the settings for hosting TerminateAccAckFragment: the
 * terminate title, a visible toolbar, no left action and Done on the bottom right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.TerminateAccAckFragment;

/**
 * This activity is used as wrapper for the {@link TerminateAccAckFragment}
 *
 */

public class TerminateAccAckActivity extends BaseWrapperActivity<TerminateAccAckFragment> {

    @Override
    protected Class<TerminateAccAckFragment> getFragmentClass() {
        return TerminateAccAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleTerminate);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        // With None on the left, Done on the right is the only named action this screen returns.
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Done;
    }

}
