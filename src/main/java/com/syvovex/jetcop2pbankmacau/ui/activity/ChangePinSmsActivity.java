/*
 * Wraps ChangePinSmsFragment in BaseWrapperActivity with a visible toolbar titled with the
 * change-PIN string, the same title as ChangePinAckActivity. The bottom bar offers Back on the
 * left and Next on the right to move on from this step.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangePinSmsFragment;

public class ChangePinSmsActivity extends BaseWrapperActivity<ChangePinSmsFragment> {
    @Override
    protected Class<ChangePinSmsFragment> getFragmentClass() {
        return ChangePinSmsFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleChangePin );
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
