/*
 * Hosts ReRegSms2FaFragment in BaseWrapperActivity as a re-registration step with the toolbar
 * shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegSms2FaFragment;

public class ReRegSms2FaActivity extends BaseWrapperActivity<ReRegSms2FaFragment> {
    @Override
    protected Class<ReRegSms2FaFragment> getFragmentClass() {
        return ReRegSms2FaFragment.class;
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
     * Returns None where ReRegNicknameActivity returns Back, so this step declares only Next. The
     * title string is the same one the other re-registration screens use.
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
