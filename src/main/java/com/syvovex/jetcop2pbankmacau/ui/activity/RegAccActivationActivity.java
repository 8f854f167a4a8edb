/*
 * Hosts RegAccActivationFragment in BaseWrapperActivity and shows the toolbar with the
 * registration authentication title.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegAccActivationFragment;

public class RegAccActivationActivity extends BaseWrapperActivity<RegAccActivationFragment> {
    @Override
    protected Class<RegAccActivationFragment> getFragmentClass() {
        return RegAccActivationFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistrationAuth);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Back and Next match RegAccActivation2FaActivity, so the two activation screens differ only
     * in their fragment class and title string.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Next;
    }
}
