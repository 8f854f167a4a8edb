/*
 * Hosts RegTnC2FaFragment in BaseWrapperActivity with a visible toolbar, Back and Next.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegTnC2FaFragment;

public class RegTnC2FaActivity extends BaseWrapperActivity<RegTnC2FaFragment> {
    @Override
    protected Class<RegTnC2FaFragment> getFragmentClass() {
        return RegTnC2FaFragment.class;
    }

    /**
     * Unlike the other 2FA screens, this one returns the same title resource as its non-2FA
     * counterpart RegTnCActivity.
     */
    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistrationTnC);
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
        return ToolbarAction.Next;
    }
}
