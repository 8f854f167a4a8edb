/*
 * Hosts ResetMobilePinDownloadTokenFragment in BaseWrapperActivity under the reset-PIN title, with
 * the toolbar shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ResetMobilePinDownloadTokenFragment;

public class ResetMobilePinDownloadTokenActivity extends BaseWrapperActivity<ResetMobilePinDownloadTokenFragment> {
    @Override
    protected Class<ResetMobilePinDownloadTokenFragment> getFragmentClass() {
        return ResetMobilePinDownloadTokenFragment.class;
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
     * Returns None and Next, the same pair as RegDownloadTokenActivity. This class does not
     * override overrideOnBackPressed, so back handling stays with the base class.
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
