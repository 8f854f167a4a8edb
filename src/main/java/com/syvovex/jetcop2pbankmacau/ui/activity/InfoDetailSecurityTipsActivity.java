/*
 * Hosts InfoDetailSecurityTipsFragment under the security-tips toolbar title, with Back on the
 * bottom left. InformationActivity opens it from onClickSecurityTips, and no bottom-right action
 * is overridden here.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.InfoDetailSecurityTipsFragment;

public class InfoDetailSecurityTipsActivity extends BaseWrapperActivity<InfoDetailSecurityTipsFragment> {
    @Override
    protected Class<InfoDetailSecurityTipsFragment> getFragmentClass() {
        return InfoDetailSecurityTipsFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleSecurityTips );
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }
}
