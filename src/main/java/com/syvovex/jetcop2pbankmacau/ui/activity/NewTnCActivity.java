/*
 * Hosts NewTnCFragment, the screen LaunchActivity opens when the operation check fails with P2255.
 * The toolbar shows the new-terms title, with no left action and Next at bottom right.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.NewTnCFragment;

public class NewTnCActivity extends BaseWrapperActivity<NewTnCFragment> {

    @Override
    protected Class<NewTnCFragment> getFragmentClass(){
        return NewTnCFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleNewTnc);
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
        return ToolbarAction.Next;
    }

}
