/*
 * Hosts ReRegSmsFragment in BaseWrapperActivity under the re-registration title, with the toolbar
 * shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegSmsFragment;

public class ReRegSmsActivity extends BaseWrapperActivity<ReRegSmsFragment> {
    @Override
    protected Class<ReRegSmsFragment> getFragmentClass() {
        return ReRegSmsFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleReRegistration);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns the same None/Next pair as ReRegSms2FaActivity, so the two SMS re-registration
     * screens differ here only in the fragment class they return.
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
