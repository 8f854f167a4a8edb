/*
 * Hosts ReRegDownloadTokenFragment in the generic wrapper, with the re-registration title, no left
 * action and Next at bottom right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegDownloadTokenFragment;

public class ReRegDownloadTokenActivity extends BaseWrapperActivity<ReRegDownloadTokenFragment> {

    @Override
    protected Class<ReRegDownloadTokenFragment> getFragmentClass(){
        return ReRegDownloadTokenFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleReRegistration);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        // Without a Back action, Next is the only toolbar action offered on this screen.
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Next;
    }
}
