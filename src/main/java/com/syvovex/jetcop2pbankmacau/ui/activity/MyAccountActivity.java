/*
 * Hosts MyAccountContainerFragment in the wrapper, with the toolbar titled from the my-account
 * string, Home at bottom left and no right action.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.MyAccountContainerFragment;

public class MyAccountActivity extends BaseWrapperActivity<MyAccountContainerFragment> {

    @Override
    protected Class<MyAccountContainerFragment> getFragmentClass(){
        return MyAccountContainerFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleMyAccount);
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Home;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.None;
    }


    /**
     * Answers true to the base class's overrideActivityBackStackInterrupted query;
     * MyAccountActivity is the only one of these wrapper screens that overrides it.
     */
    @Override
    public boolean overrideActivityBackStackInterrupted() {
        return true;
    }

}
