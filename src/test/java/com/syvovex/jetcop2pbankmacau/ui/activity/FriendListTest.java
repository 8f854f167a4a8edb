package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ContactsListFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.SendMoneyInputFragment;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;
import harness.PayScreens;
import harness.PhoneContacts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.p2p.Account;

/**
 * J16 and J17: the friend list (A to Z and Recent tabs, search, pay) and adding friends from the
 * phone's contacts, against the P2P stand-in and the phone's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    private static final String ME = "85366000000";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void friendListSortsSearchesAndPays() throws Exception {
        PhoneContacts.install();
        PhoneContacts.add("Zoe Chan", "6612 0001");
        PhoneContacts.add("Amy Lam", "+853 6612 0002");
        HomeActivity home = App.loaded(App.home(standIn, "Tom", ME,
                new Account("101-1-000001", App.MOP, BigDecimal.TEN)));
        String me = SessionCache.getInstance().p2pId;
        standIn.bank().addUser("85366120001");
        standIn.bank().addFriend(me, "85366120002");
        standIn.bank().addFriend(me, "85366120001");
        standIn.bank().addFriend(me, "85368000001");

        Activity friends = openFriendList(home);
        ListView list = rows(friends, 3);
        assertEquals(Arrays.asList("Unknown", "Amy Lam", "Zoe Chan"), names(list));
        // Zoe is a P2P user, who can receive money: her row has the flash
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.avatar_flash_imageview).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.avatar_flash_imageview).getVisibility());

        // Recent: the friend added last first
        App.click(friends.findViewById(R.id.friend_list_recent_button));
        list = rows(friends, 3);
        assertEquals(Arrays.asList("Unknown", "Zoe Chan", "Amy Lam"), names(list));

        EditText search = friends.findViewById(R.id.fragment_friend_list_search_keyword_et);
        search.setText("amy");
        list = rows(friends, 1);
        assertEquals(Arrays.asList("Amy Lam"), names(list));

        list.performItemClick(row(list, 0), 0, 0);
        SendMoneyInputActivity pay = (SendMoneyInputActivity) App.next(friends);
        View form = App.fragment(pay, SendMoneyInputFragment.class).getView();
        assertEquals("Amy Lam", ((TextView) form.findViewById(R.id.send_money_input_display_name_textview)).getText());
        assertEquals(pay.getString(R.string.sendMoneyFormSenderCodeMandatoryLabel),
                ((TextView) form.findViewById(R.id.send_money_sender_code_edittext)).getHint());
    }

    @Test
    public void addsMacauContactsUpToTheLimit() throws Exception {
        PhoneContacts.install();
        PhoneContacts.add("Amy Lam", "6612 0002");
        PhoneContacts.add("Ben Ho", "+853 6612 0003");
        PhoneContacts.add("Cat Ip", "6612-0004");
        PhoneContacts.add("Dan Hong Kong", "+852 9123 4567");
        PhoneContacts.add("Eve Short", "6612 345");
        HomeActivity home = App.loaded(App.home(standIn, "Tom", ME,
                new Account("101-1-000001", App.MOP, BigDecimal.TEN)));
        String me = SessionCache.getInstance().p2pId;
        for (int i = 1; i <= 8; i++) {
            standIn.bank().addFriend(me, "8536800000" + i);
        }
        Activity friends = openFriendList(home);
        rows(friends, 8);

        ContactsListActivity contacts = openContacts(friends);
        // only the Macau mobile numbers of the phone
        ListView list = rows(contacts, 3);
        assertEquals(Arrays.asList("Amy Lam", "Ben Ho", "Cat Ip"), contactNames(list));

        EditText search = contacts.findViewById(R.id.fragment_contact_list_search_keyword_et);
        search.setText("b");
        list = rows(contacts, 1);
        list.performItemClick(row(list, 0), 0, 0);
        search.setText("");
        list = rows(contacts, 3);
        list.performItemClick(row(list, 0), 0, 0);
        TextView add = contacts.findViewById(R.id.activity_common_bottom_right_btn);
        assertEquals("Add (2)", add.getText().toString());
        // at the limit a pick can still be undone: the limit holds back new picks only
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("Add (1)", add.getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("Add (2)", add.getText().toString());

        App.click(add);
        P2pStandIn.await("the contact list to close", contacts::isFinishing);
        App.back(contacts, friends);
        List<String> names = names(rows(friends, 10));
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Amy Lam", "Ben Ho")));

        // ten friends: the session's limit is reached, and the next pick is refused with a dialog
        // whose text is a hidden string (it shows no row and cannot be closed)
        contacts = openContacts(friends);
        list = rows(contacts, 3);
        list.performItemClick(row(list, 2), 2, 2);
        Ui.awaitDialogWithoutRows(contacts);
    }

    /** The contacts screen that the friend list's menu item "add friend" opens. */
    private static ContactsListActivity openContacts(Activity friends) throws Exception {
        Toolbar toolbar = friends.findViewById(R.id.activity_common_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_contact_list_add_friend, 0);
        ContactsListActivity contacts = (ContactsListActivity) App.next(friends);
        App.fragment(contacts, ContactsListFragment.class);
        return contacts;
    }

    /**
     * The friend list as a user reaches it: home's "Pay friends", the transaction history's "Send
     * money", past the two tutorials of a first visit. (Home's add-friends prompt, which would open
     * the friend list of its own, shows no row to tap: its texts are hidden strings.)
     */
    private static Activity openFriendList(HomeActivity home) throws Exception {
        Activity history = PayScreens.history(home);
        App.click(history.findViewById(R.id.fragment_transaction_history_send_money_btn));
        Activity friends = PayScreens.start(history, App.next(history));
        assertTrue(friends instanceof SendMoneyFriendListActivity);
        return friends;
    }

    /** Waits until the screen's list shows this many rows, and returns it. */
    private static ListView rows(final android.app.Activity activity, final int count) throws Exception {
        P2pStandIn.await(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = activity.findViewById(android.R.id.list);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return activity.findViewById(android.R.id.list);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        return texts(list, R.id.friend_list_item_acc_number_textview);
    }

    private static List<String> contactNames(ListView list) {
        return texts(list, R.id.contact_list_item_name_tv);
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
