/*
 * Acknowledgement screen that shows ChangeLanguageAckFragment under the Profile title, with a
 * visible toolbar. Unlike the other screens here, it puts None on the left and Done on the right,
 * so it offers no Back button.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeLanguageAckFragment;

public class ChangeLanguageAckActivity extends BaseWrapperActivity<ChangeLanguageAckFragment> {
    @Override
    protected Class<ChangeLanguageAckFragment> getFragmentClass() {
        return ChangeLanguageAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleProfile );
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
