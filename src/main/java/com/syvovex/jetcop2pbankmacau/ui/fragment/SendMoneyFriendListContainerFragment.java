/*
 * Friend-list container for sending money: it supplies SendMoneyFriendListFragment as the list to
 * show and opens the contact list from the add-friend menu item.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.view.MenuItem;

import com.syvovex.jetcop2pbankmacau.R;

public class SendMoneyFriendListContainerFragment extends FriendListContainerFragment {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_contact_list_add_friend:
                gotoContactList();
                // Returning true marks the item as consumed; every other item falls through to the
                // parent.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Class<SendMoneyFriendListFragment> getFriendListClass() {
        return SendMoneyFriendListFragment.class;
    }
}
