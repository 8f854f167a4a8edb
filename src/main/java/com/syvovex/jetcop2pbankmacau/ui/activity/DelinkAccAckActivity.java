/*
 * Hosts DelinkAccAckFragment under the change-account toolbar title, with no bottom-left action
 * and Done on the right, so the bar offers no Back step. It is configured the same as
 * DelinkAcc2FaAckActivity apart from the fragment class.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.DelinkAccAckFragment;

public class DelinkAccAckActivity extends BaseWrapperActivity<DelinkAccAckFragment> {
    @Override
    protected Class<DelinkAccAckFragment> getFragmentClass() {
        return DelinkAccAckFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleChangeAccount );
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
