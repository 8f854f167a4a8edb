package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.fragment.TransactionHistoryFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.TransactionHistoryListFragment;

import harness.App;
import harness.P2pStandIn;
import harness.PayScreens;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.p2p.Account;
import standin.p2p.Bank;

/**
 * J11: the pay-friends history of a signed-in user, from home: the All, Money in and Money out
 * tabs with the payments waiting to be collected above the finished ones, paging and pull to
 * refresh, and the two tutorials on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {

    private static final String ME = "85366110001";
    private static final String FRIEND = "85366110002";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private HomeActivity signIn() throws Exception {
        standIn.bank().addUser(FRIEND, new Account("200-1", App.MOP, new BigDecimal("1000.00")));
        return App.home(standIn, "Ann", ME, new Account("100-1", App.MOP, new BigDecimal("1000.00")));
    }

    @Test
    public void eachTabShowsItsPayments() throws Exception {
        HomeActivity home = signIn();
        Bank bank = standIn.bank();
        bank.pay(FRIEND, ME, App.MOP, "100.50", "1234", "Lunch");
        bank.settle(bank.pay(FRIEND, ME, App.MOP, "40", "", "Book"), "REJECTED");
        bank.settle(bank.pay(ME, FRIEND, App.MOP, "30", "", ""), "COLLECTED");
        bank.pay(ME, FRIEND, App.MOP, "20", "5678", "Taxi");

        Activity history = PayScreens.history(home);
        assertEquals(Arrays.asList("-MOP 20.00 7 days left", "MOP 100.50 7 days left", "-MOP 30.00 Collected",
                "MOP 40.00 Rejected"), PayScreens.rows(PayScreens.historyList(history)));

        App.click(history.findViewById(R.id.txn_history_money_in_button));
        assertEquals(Arrays.asList("MOP 100.50 7 days left", "MOP 40.00 Rejected"),
                PayScreens.rows(PayScreens.historyList(history)));

        App.click(history.findViewById(R.id.txn_history_money_out_button));
        assertEquals(Arrays.asList("-MOP 20.00 7 days left", "-MOP 30.00 Collected"),
                PayScreens.rows(PayScreens.historyList(history)));
    }

    /** The collect-money and send-money tutorials each have their own "don't show again". */
    @Test
    public void eachTutorialKeepsItsOwnDontShowAgain() throws Exception {
        HomeActivity home = signIn();

        App.click(home.findViewById(R.id.fragment_home_pay_friend_btn));
        Activity collectTutorial = App.next(home);
        assertTrue(collectTutorial instanceof CollectMoneyTutActivity);
        App.click(collectTutorial.findViewById(R.id.fragment_collect_money_tut_no_show_checkbox));
        Activity history = PayScreens.start(home, collectTutorial);

        // the send-money tutorial still shows
        App.click(history.findViewById(R.id.fragment_transaction_history_send_money_btn));
        Activity sendTutorial = App.next(history);
        assertTrue(sendTutorial instanceof SendMoneyTutActivity);
        App.click(sendTutorial.findViewById(R.id.fragment_send_money_tut_no_show_checkbox));
        assertTrue(PayScreens.start(history, sendTutorial) instanceof SendMoneyFriendListActivity);

        // neither shows again
        App.click(history.findViewById(R.id.fragment_transaction_history_send_money_btn));
        assertTrue(App.next(history) instanceof SendMoneyFriendListActivity);
        App.click(home.findViewById(R.id.fragment_home_pay_friend_btn));
        assertTrue(App.next(home) instanceof TransactionHistoryActivity);
    }

    /**
     * Finished payments come a page at a time as the list is scrolled to its end; a pull to
     * refresh starts again from the first page, with what changed meanwhile.
     */
    @Test
    public void historyPagesOnScrollAndRefreshStartsAgain() throws Exception {
        HomeActivity home = signIn();
        Bank bank = standIn.bank();
        for (int i = 1; i <= 12; i++) {
            bank.settle(bank.pay(ME, FRIEND, App.MOP, String.valueOf(i), "", ""), "COLLECTED");
        }
        String waiting = bank.pay(ME, FRIEND, App.MOP, "0.50", "", "");

        Activity history = PayScreens.history(home);
        final ListView list = PayScreens.historyList(history);
        List<String> rows = PayScreens.rows(list);
        assertEquals(11, rows.size());
        assertEquals("-MOP 0.50 7 days left", rows.get(0));
        assertEquals("-MOP 12.00 Collected", rows.get(1));

        AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
        scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int count = list.getAdapter().getCount();
        scrolling.onScroll(list, 0, count, count);
        rows = awaitRows(list, 13);
        assertEquals("-MOP 1.00 Collected", rows.get(12));

        bank.settle(waiting, "CANCELLED");
        // what the list's SwipeRefreshLayout calls on a pull
        listTab(history).onRefresh();
        rows = awaitRows(list, 10);
        assertEquals("-MOP 0.50 Cancelled", rows.get(0));
    }

    /** With the server down, a further page that fails is the page that the next scroll asks for. */
    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        HomeActivity home = signIn();
        standIn.bank().settle(standIn.bank().pay(ME, FRIEND, App.MOP, "1", "", ""), "COLLECTED");
        Activity history = PayScreens.history(home);
        ListView list = PayScreens.historyList(history);

        standIn.stop();
        AbsListView.OnScrollListener scrolling = shadowOf(list).getOnScrollListener();
        scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scrolling.onScroll(list, 0, list.getCount(), list.getCount());
        // the failure ends at the error dialog, which shows no row and cannot be closed (see the README)
        Ui.awaitDialogWithoutRows(history);
        // the scroll listener adds one to it before the request: page 2 again
        assertEquals(1, (int) ReflectionHelpers.getField(listTab(history), "pageNumber"));
    }

    /** With the server down, a failed pull to refresh stops its spinner, so the list takes the next pull. */
    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        Activity history = PayScreens.history(signIn());
        TransactionHistoryListFragment tab = listTab(history);
        SwipeRefreshLayout pull = tab.getView().findViewById(R.id.transaction_history_swiperefresh);

        standIn.stop();
        // what the SwipeRefreshLayout does on a pull: it spins and calls its listener
        pull.setRefreshing(true);
        tab.onRefresh();
        // the failure ends at the error dialog, which shows no row and cannot be closed (see the README)
        Ui.awaitDialogWithoutRows(history);
        assertFalse(pull.isRefreshing());
    }

    /** The tab's list fragment that the history shows. */
    private static TransactionHistoryListFragment listTab(Activity history) throws Exception {
        Fragment tabs = App.fragment((TransactionHistoryActivity) history, TransactionHistoryFragment.class);
        return (TransactionHistoryListFragment) tabs.getChildFragmentManager().getFragments().get(0);
    }

    private static List<String> awaitRows(final ListView list, final int count) throws Exception {
        P2pStandIn.await(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PayScreens.rows(list).size() == count;
            }
        });
        return PayScreens.rows(list);
    }
}
