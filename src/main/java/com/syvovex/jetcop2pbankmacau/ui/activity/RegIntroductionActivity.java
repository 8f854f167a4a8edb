/*
 * Hosts RegIntroductionFragment in BaseWrapperActivity with the registration title and a visible
 * toolbar.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegIntroductionFragment;

public class RegIntroductionActivity extends BaseWrapperActivity<RegIntroductionFragment> {
    @Override
    protected Class<RegIntroductionFragment> getFragmentClass() {
        return RegIntroductionFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistration);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    /**
     * Cancel and Start replace the Back/Next pair used by the later registration screens. No other
     * activity in this package returns either value.
     */
    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Cancel;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Start;
    }
}
