/*
 * Hosts ResetMobilePinCompleteFragment in BaseWrapperActivity under the reset-PIN title, with the
 * toolbar shown.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ResetMobilePinCompleteFragment;

public class ResetMobilePinCompletedActivity extends BaseWrapperActivity<ResetMobilePinCompleteFragment> {
    @Override
    protected Class<ResetMobilePinCompleteFragment> getFragmentClass() {
        return ResetMobilePinCompleteFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleResetPin);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns None on the left and Done on the right, the same pair as the registration completion
     * screens. The other reset-PIN screens here return Next.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Done;
    }
}
