/*
 * Hosts RegDownloadToken2FaFragment in BaseWrapperActivity with the registration title and a
 * visible toolbar.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegDownloadToken2FaFragment;

public class RegDownloadToken2FaActivity extends BaseWrapperActivity<RegDownloadToken2FaFragment> {
    @Override
    protected Class<RegDownloadToken2FaFragment> getFragmentClass() {
        return RegDownloadToken2FaFragment.class;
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
     * Returns None on the left and Next on the right. Unlike RegDownloadTokenActivity, this class
     * does not override overrideOnBackPressed, so it keeps the base class's back handling.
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
