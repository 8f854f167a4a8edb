/*
 * Hosts RegTnCFragment in BaseWrapperActivity with the registration terms title and a visible
 * toolbar.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegTnCFragment;

public class RegTnCActivity extends BaseWrapperActivity<RegTnCFragment> {
    @Override
    protected Class<RegTnCFragment> getFragmentClass() {
        return RegTnCFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistrationTnC);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns Back and Next, the same pair and title as RegTnC2FaActivity, so only the fragment
     * class differs between them.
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
