/*
 * Hosts ImportantNoticeDetailFragment under the same important-notice title as
 * ImportantNoticeActivity, but returns Back instead of Home on the bottom left. The bottom-right
 * action is left to BaseWrapperActivity's own implementation.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ImportantNoticeDetailFragment;

public class ImportantNoticeDetailActivity extends BaseWrapperActivity<ImportantNoticeDetailFragment> {
    @Override
    protected Class<ImportantNoticeDetailFragment> getFragmentClass() {
        return ImportantNoticeDetailFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleImportantNotice );
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }
}
