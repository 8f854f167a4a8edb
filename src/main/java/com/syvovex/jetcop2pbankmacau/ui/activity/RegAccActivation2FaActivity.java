/*
 * Hosts RegAccActivation2FaFragment in BaseWrapperActivity with a visible toolbar, Back on the
 * left and Next on the right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegAccActivation2FaFragment;

public class RegAccActivation2FaActivity extends BaseWrapperActivity<RegAccActivation2FaFragment> {
    @Override
    protected Class<RegAccActivation2FaFragment> getFragmentClass() {
        return RegAccActivation2FaFragment.class;
    }

    /**
     * Returns the 2FA authentication title rather than navBarTitleRegistrationAuth, which
     * RegAccActivationActivity returns. getString resolves the resource from the current
     * configuration on each call.
     */
    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistration2FaAuth);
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
