/*
 * Hosts ForceChangePinAckFragment under the change-PIN toolbar title. Unlike ChangePinAckActivity,
 * it returns None for the bottom-left action and Done for the right, so the bar gives no Back step
 * and Done is the only action offered.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ForceChangePinAckFragment;

public class ForceChangePinAckActivity extends BaseWrapperActivity<ForceChangePinAckFragment> {
    @Override
    protected Class<ForceChangePinAckFragment> getFragmentClass() {
        return ForceChangePinAckFragment.class;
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
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Done;
    }
}
