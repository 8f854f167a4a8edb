/*
 * Hosts the transaction history screen. Three tab buttons each swap in a
 * TransactionHistoryListFragment child whose arguments carry a tab key, and the All tab opens on
 * start through a direct call to the click handler. A send-money button appears only when the
 * fragment arguments carry the send_money action. It opens either the send-money tutorial or the
 * friend list, depending on a UserSession flag. A tutorial result code leads back into the friend
 * list, and the toolbar Back action goes to the host activity's back handling.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendMoneyFriendListActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendMoneyTutActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.FragmentUtils;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

public class TransactionHistoryFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_transaction_history_container;
    }

    /**
     * Argument key and value that callers set to show the send-money button; any other value, or
     * none, hides it.
     */
    public static String TXN_HISTORY_ACTION_KEY = "txn_fragment_action";
    public static String TXN_HISTORY_SEND_MONEY_ACTION = "send_money";

    private Button allButton;
    private Button moneyInButton;
    private Button moneyOutButton;
    private LinearLayout sendMoneyButton;

    private String selectedTab;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        allButton = view.findViewById(R.id.txn_history_all_button);
        moneyInButton = view.findViewById(R.id.txn_history_money_in_button);
        moneyOutButton = view.findViewById(R.id.txn_history_money_out_button);
        sendMoneyButton = view.findViewById(R.id.fragment_transaction_history_send_money_btn);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        allButton.setOnClickListener(this);
        moneyInButton.setOnClickListener(this);
        moneyOutButton.setOnClickListener(this);
        sendMoneyButton.setOnClickListener(this);
        wrapperActivity.setBottomToolbarInterface(this);

        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        String value = getArguments().getString(TXN_HISTORY_ACTION_KEY, "");
        if (TextUtils.equals(value, TXN_HISTORY_SEND_MONEY_ACTION)) {
            sendMoneyButton.setVisibility(View.VISIBLE);
        } else {
            sendMoneyButton.setVisibility(View.GONE);
        }

        // Reuses the click handler to highlight the All tab and load its list as soon as the
        // screen is set up.
        onClick(allButton);
    }

    @Override
    public void onClick(View view) {
        Bundle extras = new Bundle();
        try {
            // Each tab branch first clears all three selections, so exactly one tab ends up
            // highlighted. It then replaces the child list fragment, passing the tab key in its
            // arguments.
            if (view.getId() == R.id.txn_history_all_button) {
                clearTabSelection();
                view.setSelected(true);
                extras.putString(TransactionHistoryListFragment.TAB_NUMBER, TransactionHistoryListFragment.TAB_ALL);
                FragmentUtils.replaceChildFragment(this, TransactionHistoryListFragment.class, extras);
            } else if (view.getId() == R.id.txn_history_money_in_button) {
                clearTabSelection();
                view.setSelected(true);
                extras.putString(TransactionHistoryListFragment.TAB_NUMBER, TransactionHistoryListFragment.TAB_MONEY_IN);
                FragmentUtils.replaceChildFragment(this, TransactionHistoryListFragment.class, extras);
            } else if (view.getId() == R.id.txn_history_money_out_button) {
                clearTabSelection();
                view.setSelected(true);
                extras.putString(TransactionHistoryListFragment.TAB_NUMBER, TransactionHistoryListFragment.TAB_MONEY_OUT);
                FragmentUtils.replaceChildFragment(this, TransactionHistoryListFragment.class, extras);
            } else if (view.getId() == R.id.fragment_transaction_history_send_money_btn) {
                // The send-money tutorial comes first until the user ticked "don't show again"
                // on it.
                if (UserSession.getInstance().getShowSendMoneyTut()) {
                    openSendMoneyTutorial();
                } else {
                    openFriendList();
                }
            }
        } catch (IllegalAccessException e) {
            // Failures from replaceChildFragment are only logged. The tab was already marked
            // selected, so it stays highlighted while the previous list remains.
            e.printStackTrace();
            AppLog.error(e);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
            AppLog.error(e);
        }
    }

    private void openFriendList() {
        Bundle extras = new Bundle();
        ActivityLauncher.startActivityWithExtras(wrapperActivity, new Intent(wrapperActivity, SendMoneyFriendListActivity.class), extras);
    }

    private void openSendMoneyTutorial() {
        ActivityLauncher.startActivity(wrapperActivity, new Intent(wrapperActivity, SendMoneyTutActivity.class));
    }

    /**
     * Clears only the three tab buttons; the send-money button has no selected state here.
     */
    private void clearTabSelection() {
        allButton.setSelected(false);
        moneyInButton.setSelected(false);
        moneyOutButton.setSelected(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the tutorial reports RESULT_CODE_SEND_MONEY_TUT_DONE, the flow continues into the
        // friend list just as pressing the button with the tutorial turned off would.
        if (resultCode == ActivityLauncher.RESULT_CODE_SEND_MONEY_TUT_DONE) {
            openFriendList();  //get into friend list again
        }
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        }
    }
}
