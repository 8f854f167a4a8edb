/*
 * Hosts ReRegCompletedFragment in the generic wrapper, with the toolbar shown, no left action and
 * Done at bottom right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegCompletedFragment;

public class ReRegCompletedActivity extends BaseWrapperActivity<ReRegCompletedFragment> {

    @Override
    protected Class<ReRegCompletedFragment> getFragmentClass(){
        return ReRegCompletedFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        // Shares the registration title with the 2Fa completed screen rather than using the
        // re-registration title.
        return getString(R.string.navBarTitleRegistration);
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
        return ToolbarAction.Done;
    }

}
