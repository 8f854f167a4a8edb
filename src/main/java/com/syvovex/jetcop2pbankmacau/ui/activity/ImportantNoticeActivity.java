/*
 * Hosts ImportantNoticeFragment under the important-notice toolbar title, with Home as the
 * bottom-left action. No bottom-right action is overridden here, so that side comes from whatever
 * BaseWrapperActivity supplies.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ImportantNoticeFragment;

public class ImportantNoticeActivity extends BaseWrapperActivity<ImportantNoticeFragment> {
    @Override
    protected Class<ImportantNoticeFragment> getFragmentClass() {
        return ImportantNoticeFragment.class;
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
        return ToolbarAction.Home;
    }
}
