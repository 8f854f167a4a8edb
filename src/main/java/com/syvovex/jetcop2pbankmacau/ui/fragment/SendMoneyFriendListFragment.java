/*
 * Tapping a friend passes the adapter item at that position to the inherited openPaymentFor.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

public class SendMoneyFriendListFragment extends FriendListFragment {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPaymentFor(mFriendListAdapter.getItem(position));
    }
}
