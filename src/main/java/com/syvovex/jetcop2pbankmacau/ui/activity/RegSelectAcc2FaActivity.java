/*
 * Hosts RegSelectAcc2FaFragment in BaseWrapperActivity with the 2FA select-account title and a
 * visible toolbar.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegSelectAcc2FaFragment;

public class RegSelectAcc2FaActivity extends BaseWrapperActivity<RegSelectAcc2FaFragment> {
    @Override
    protected Class<RegSelectAcc2FaFragment> getFragmentClass() {
        return RegSelectAcc2FaFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistration2FaSelectAccount);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns None on the left, as RegSelectAccActivity does, so only Next is declared. The two
     * classes differ just in their fragment and title.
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
