/*
 * Hosts ReRegDownloadToken2FaFragment in the generic wrapper, with the re-registration title, no
 * left action and Next at bottom right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegDownloadToken2FaFragment;

public class ReRegDownloadToken2FaActivity extends BaseWrapperActivity<ReRegDownloadToken2FaFragment> {

    @Override
    protected Class<ReRegDownloadToken2FaFragment> getFragmentClass(){
        return ReRegDownloadToken2FaFragment.class;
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
