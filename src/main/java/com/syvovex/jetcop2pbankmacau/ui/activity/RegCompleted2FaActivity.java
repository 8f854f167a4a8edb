/*
 * Hosts RegCompleted2FaFragment in BaseWrapperActivity with a visible toolbar and the plain
 * registration title.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegCompleted2FaFragment;

public class RegCompleted2FaActivity extends BaseWrapperActivity<RegCompleted2FaFragment> {
    @Override
    protected Class<RegCompleted2FaFragment> getFragmentClass() {
        return RegCompleted2FaFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistration);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns None on the left and Done on the right, the same pair as RegCompletedActivity and
     * ResetMobilePinCompletedActivity. Most other steps in this package return Next here instead.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Done;
    }
}
