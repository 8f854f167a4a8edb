/*
 * Hosts FriendListContainerFragment under the friend-list toolbar title, rather than a fragment
 * named after the activity. The bottom bar has Back on the left and the AddFriend action on the
 * right, all supplied to BaseWrapperActivity as constant values.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.FriendListContainerFragment;

public class FriendListActivity extends BaseWrapperActivity<FriendListContainerFragment> {
    @Override
    protected Class<FriendListContainerFragment> getFragmentClass() {
        return FriendListContainerFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleFriendList );
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.AddFriend;
    }
}
