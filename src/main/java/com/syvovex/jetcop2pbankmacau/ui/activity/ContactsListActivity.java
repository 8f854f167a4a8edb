/*
 * Hosts ContactsListFragment under the contact-list toolbar title, with Back on the bottom left
 * and an Add action on the bottom right. BaseWrapperActivity receives these choices through the
 * overridden hooks, and this class keeps no state of its own.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ContactsListFragment;

public class ContactsListActivity extends BaseWrapperActivity<ContactsListFragment> {
    @Override
    protected Class<ContactsListFragment> getFragmentClass() {
        return ContactsListFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleContactList );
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
        return ToolbarAction.Add;
    }
}
