/*
 * Hosts RegSelectAccFragment in BaseWrapperActivity with the select-account registration title and
 * the toolbar shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegSelectAccFragment;

public class RegSelectAccActivity extends BaseWrapperActivity<RegSelectAccFragment> {
    @Override
    protected Class<RegSelectAccFragment> getFragmentClass() {
        return RegSelectAccFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistrationSelectAccount);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns None on the left and Next on the right, matching its 2FA counterpart and both
     * registration SMS screens.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Next;
    }
}
