package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;
import harness.PayScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import standin.p2p.Account;

/**
 * J12 and J13: a signed-in user sends money from home through the history's "Send money", to a
 * friend by mobile number and to an own account at another bank. The pre-check goes to the
 * server; the payment itself needs the soft token's one-time password, which a hidden string of
 * the security SDK stops (README), so it ends before anything is sent at the app's error dialog,
 * whose texts are hidden strings too: it shows no row and cannot be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest {

    private static final String ME = "85366110001";
    private static final String FRIEND = "85366110002";
    private static final String PIN = "135790";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    /**
     * From the launcher to the friend list of "Send money", through both tutorials, once it shows;
     * the friend may have let payments come without a sender code.
     */
    private Activity friendList(boolean senderCodeWaived) throws Exception {
        String friend = standIn.bank().addUser(FRIEND, new Account("200-1", App.MOP, new BigDecimal("1000.00")));
        if (senderCodeWaived) {
            standIn.bank().waiveSenderCode(friend);
        }
        HomeActivity home = App.home(standIn, "Ann", ME, new Account("100-1", App.MOP, new BigDecimal("1000.00")));
        standIn.bank().addFriend(SessionCache.getInstance().p2pId, FRIEND);
        standIn.bank().addBank("002", "Second Bank", "第二銀行", "第二银行");
        Activity history = PayScreens.history(home);
        App.click(history.findViewById(R.id.fragment_transaction_history_send_money_btn));
        final Activity friends = PayScreens.start(history, App.next(history));
        assertTrue(friends instanceof SendMoneyFriendListActivity);
        P2pStandIn.await("the friends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = friends.findViewById(android.R.id.list);
                return list != null && list.getAdapter().getCount() == 1;
            }
        });
        return friends;
    }

    /** Picks the friend: the send-money screen opens. */
    private static Activity payFriend(Activity friends) throws Exception {
        ListView list = friends.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return App.next(friends);
    }

    @Test
    public void sendToAFriendIsPreCheckedThenStopsAtTheToken() throws Exception {
        Activity input = payFriend(friendList(false));
        assertEquals("+853 6611 0002", text(input, R.id.send_money_input_phone_textview));

        ((EditText) input.findViewById(R.id.send_money_input_amount_edittext)).setText("100.5");
        ((EditText) input.findViewById(R.id.send_money_sender_code_edittext)).setText("1234");
        Ui.next(input);
        Ui.typePin(input, PIN);
        Ui.awaitDialogWithoutRows(input);
    }

    @Test
    public void aFriendWhoWaivedTheSenderCodeIsPaidWithoutOne() throws Exception {
        Activity input = payFriend(friendList(true));
        EditText senderCode = input.findViewById(R.id.send_money_sender_code_edittext);
        assertEquals(input.getString(R.string.sendMoneyFormSenderCodeOptionalLabel), senderCode.getHint().toString());

        ((EditText) input.findViewById(R.id.send_money_input_amount_edittext)).setText("100");
        Ui.next(input);
        // no sender code, and the pre-check passed: the PIN pad asks for the PIN, and the token stops the payment
        Ui.typePin(input, PIN);
        Ui.awaitDialogWithoutRows(input);
    }

    /** A user whose login carries neither a MOP nor an HKD account gets the screen, which asks for a currency. */
    @Test
    public void withoutAnAccountTheSendScreenAsksForACurrency() throws Exception {
        Activity friends = friendList(false);
        SessionCache.getInstance().syvovexLoginResult.setMopAcc(null);
        Activity input = payFriend(friends);

        ((EditText) input.findViewById(R.id.send_money_input_amount_edittext)).setText("100");
        Ui.next(input);
        assertEquals(input.getString(R.string.errorUiSendMoneyFormCurrencyNoInput), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendToMyOwnAccountPicksTheBankThenStopsAtTheToken() throws Exception {
        Activity friends = friendList(false);
        App.click(friends.findViewById(R.id.friendlist_send_myself_layout));
        Activity input = App.next(friends);
        assertEquals("+853 6611 0001", text(input, R.id.send_self_money_input_phone_textview));

        App.click(input.findViewById(R.id.send_self_money_receiving_bank_textview));
        AlertDialog banks = (AlertDialog) ShadowDialog.getLatestDialog();
        banks.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        App.click(banks.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Second Bank", text(input, R.id.send_self_money_receiving_bank_textview));

        ((EditText) input.findViewById(R.id.send_self_money_input_amount_edittext)).setText("250");
        Ui.next(input);
        Ui.typePin(input, PIN);
        Ui.awaitDialogWithoutRows(input);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
