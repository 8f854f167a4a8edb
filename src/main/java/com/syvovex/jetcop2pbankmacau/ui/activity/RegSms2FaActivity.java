/*
 * Hosts RegSms2FaFragment in BaseWrapperActivity with the 2FA SMS title and a visible toolbar.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegSms2FaFragment;

public class RegSms2FaActivity extends BaseWrapperActivity<RegSms2FaFragment> {
    @Override
    protected Class<RegSms2FaFragment> getFragmentClass() {
        return RegSms2FaFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistration2FaSMS);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns None on the left and Next on the right, the same pair as RegSmsActivity, which
     * differs only in its fragment and non-2FA title.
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
