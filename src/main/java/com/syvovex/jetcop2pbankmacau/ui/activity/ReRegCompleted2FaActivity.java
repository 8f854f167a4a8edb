/*
 * Hosts ReRegCompleted2FaFragment in the generic wrapper, with the toolbar shown, no left action
 * and Done at bottom right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegCompleted2FaFragment;

public class ReRegCompleted2FaActivity extends BaseWrapperActivity<ReRegCompleted2FaFragment> {

    @Override
    protected Class<ReRegCompleted2FaFragment> getFragmentClass(){
        return ReRegCompleted2FaFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        // Uses the registration title, not the re-registration title that the download-token and
        // nickname screens use.
        return getString(R.string.navBarTitleRegistration);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Done;
    }

}
