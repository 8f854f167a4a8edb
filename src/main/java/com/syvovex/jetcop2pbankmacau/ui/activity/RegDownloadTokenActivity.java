/*
 * Hosts RegDownloadTokenFragment in BaseWrapperActivity with the registration title and a visible
 * toolbar. It declares no bottom-left action and Next on the right, and it replaces
 * overrideOnBackPressed with an empty body.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegDownloadTokenFragment;

public class RegDownloadTokenActivity extends BaseWrapperActivity<RegDownloadTokenFragment> {
    @Override
    protected Class<RegDownloadTokenFragment> getFragmentClass() {
        return RegDownloadTokenFragment.class;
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
     * With None here and an empty back handler below, Next is the only action this class itself
     * declares for leaving the screen.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Next;
    }

    // Back navigation is ignored on this step.
    @Override
    public void overrideOnBackPressed() {}
}
