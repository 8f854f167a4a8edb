/*
 * Hosts ResetMobilePinSmsFragment in BaseWrapperActivity under the reset-PIN title, which all
 * three reset-PIN screens share, with the toolbar shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ResetMobilePinSmsFragment;

public class ResetMobilePinSmsActivity extends BaseWrapperActivity<ResetMobilePinSmsFragment> {
    @Override
    protected Class<ResetMobilePinSmsFragment> getFragmentClass() {
        return ResetMobilePinSmsFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleResetPin);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Declares no bottom-left action, so Next is the only action this reset-PIN step supplies.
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
