/*
 * Hosts RegCompletedFragment in BaseWrapperActivity under the plain registration title, with the
 * toolbar shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegCompletedFragment;

public class RegCompletedActivity extends BaseWrapperActivity<RegCompletedFragment> {
    @Override
    protected Class<RegCompletedFragment> getFragmentClass() {
        return RegCompletedFragment.class;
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
     * Returns the same title, None and Done as RegCompleted2FaActivity, so only the fragment class
     * separates the two completion screens.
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
