/*
 * Hosts DelinkAcc2FaInputFragment in BaseWrapperActivity with a visible toolbar titled from the
 * delink-account string and a Back/Next bottom bar. Its configuration matches
 * DelinkAccInputActivity and differs only in the fragment class it supplies.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.DelinkAcc2FaInputFragment;

public class DelinkAcc2FaInputActivity extends BaseWrapperActivity<DelinkAcc2FaInputFragment> {
    @Override
    protected Class<DelinkAcc2FaInputFragment> getFragmentClass() {
        return DelinkAcc2FaInputFragment.class;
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
