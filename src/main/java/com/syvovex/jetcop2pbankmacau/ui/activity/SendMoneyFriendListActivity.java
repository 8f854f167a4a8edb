/*
 * Hosts SendMoneyFriendListContainerFragment in BaseWrapperActivity with the send-money title, a
 * visible toolbar and Back only. It also fills the inherited toolbar with the contact-list menu
 * when the options menu is created.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.view.Menu;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendMoneyFriendListContainerFragment;

public class SendMoneyFriendListActivity extends BaseWrapperActivity<SendMoneyFriendListContainerFragment> {

    @Override
    protected Class<SendMoneyFriendListContainerFragment> getFragmentClass() {
        return SendMoneyFriendListContainerFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleSendMoney);
    }

    /**
     * The menu argument is ignored: R.menu.menu_contact_list is inflated into the inherited
     * toolbar field instead. Returning true follows Android's rule that the options menu is shown
     * only when this method returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        toolbar.inflateMenu(R.menu.menu_contact_list);
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    /**
     * No right-hand action is declared, so Back is the only toolbar button this class sets.
     */
    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.None;
    }
}
