/*
 * Hosts InfoDetailTncFragment under the terms toolbar title, with Back on the bottom left.
 * InformationActivity opens it from onClickTnC, and the bottom-right action is not overridden.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.InfoDetailTncFragment;

public class InfoDetailTncActivity extends BaseWrapperActivity<InfoDetailTncFragment> {
    @Override
    protected Class<InfoDetailTncFragment> getFragmentClass() {
        return InfoDetailTncFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleTerms );
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }
}
