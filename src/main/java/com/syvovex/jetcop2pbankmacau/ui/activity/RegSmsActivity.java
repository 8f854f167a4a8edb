/*
 * Hosts RegSmsFragment in BaseWrapperActivity with the registration SMS title and the toolbar
 * shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegSmsFragment;

public class RegSmsActivity extends BaseWrapperActivity<RegSmsFragment> {
    @Override
    protected Class<RegSmsFragment> getFragmentClass() {
        return RegSmsFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistrationSMS);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Declares no bottom-left action, so Next on the right is the only toolbar action this class
     * supplies.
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
