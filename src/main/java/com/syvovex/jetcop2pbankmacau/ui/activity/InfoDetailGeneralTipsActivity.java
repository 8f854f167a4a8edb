/*
 * Hosts InfoDetailGeneralTipsFragment under the general-tips toolbar title, with Back on the
 * bottom left. InformationActivity launches it from onClickGeneralTips, and the bottom-right
 * action is left to BaseWrapperActivity.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.InfoDetailGeneralTipsFragment;

public class InfoDetailGeneralTipsActivity extends BaseWrapperActivity<InfoDetailGeneralTipsFragment> {
    @Override
    protected Class<InfoDetailGeneralTipsFragment> getFragmentClass() {
        return InfoDetailGeneralTipsFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleGeneralTips );
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }
}
