/*
 * Hosts DelinkAccInputFragment with a visible toolbar titled from the delink-account string, Back
 * on the bottom left and Next on the bottom right. Every returned value is a constant, so the bar
 * looks the same on every launch.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.DelinkAccInputFragment;

public class DelinkAccInputActivity extends BaseWrapperActivity<DelinkAccInputFragment> {
    @Override
    protected Class<DelinkAccInputFragment> getFragmentClass() {
        return DelinkAccInputFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleDelinkAccount );
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Next;
    }
}
