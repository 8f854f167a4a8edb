package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;
import harness.PayScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import standin.p2p.Account;

/**
 * J14 and J15: a payment's detail from its row in the history: a payment I sent, with its sender
 * code and the cancel; money sent to me, with the sender code to give and collect. Each action
 * needs the soft token's one-time password, which a hidden string of the security SDK stops
 * (README), so it ends before anything is sent at the app's error dialog, whose texts are hidden
 * strings too: it shows no row and cannot be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailTest {

    private static final String ME = "85366110001";
    private static final String FRIEND = "85366110002";
    private static final String PIN = "135790";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    /** Signs in, lets the stand-in make the payment and opens its detail from the history. */
    private Activity detail(String payer, String receiver, String amount, String senderCode, String remarks)
            throws Exception {
        standIn.bank().addUser(FRIEND, new Account("200-1", App.MOP, new BigDecimal("1000.00")));
        HomeActivity home = App.home(standIn, "Ann", ME, new Account("100-1", App.MOP, new BigDecimal("1000.00")));
        standIn.bank().pay(payer, receiver, App.MOP, amount, senderCode, remarks);
        Activity history = PayScreens.history(home);
        PayScreens.tapRow(PayScreens.historyList(history), 0);
        return App.next(history);
    }

    @Test
    public void paymentISentShowsItsCodeAndItsCancelStopsAtTheToken() throws Exception {
        Activity detail = detail(ME, FRIEND, "20", "5678", "Taxi");
        assertTrue(detail instanceof SendMoneyDetailActivity);
        assertEquals("Waiting to be collected", text(detail, R.id.send_money_detail_header));
        assertEquals("MOP 20.00", text(detail, R.id.send_money_detail_amount_textview));
        assertEquals("5678", text(detail, R.id.send_money_detail_sender_code_textview));
        assertEquals("Taxi", text(detail, R.id.send_money_detail_remark_textview));

        App.click(detail.findViewById(R.id.send_money_detail_cancel_textview));
        Ui.typePin(detail, PIN);
        Ui.awaitDialogWithoutRows(detail);
    }

    @Test
    public void moneySentToMeTakesTheSenderCodeAndCollectStopsAtTheToken() throws Exception {
        Activity detail = detail(FRIEND, ME, "100.50", "1234", "Lunch");
        assertTrue(detail instanceof CollectMoneyDetailActivity);
        assertEquals("Waiting to be collected", text(detail, R.id.collect_money_detail_header));
        assertEquals("MOP 100.50", text(detail, R.id.collect_money_detail_amount_textview));
        assertEquals("Lunch", text(detail, R.id.collect_money_detail_remark_textview));
        assertEquals("Collect", text(detail, R.id.activity_common_bottom_right_btn));

        EditText senderCode = detail.findViewById(R.id.collect_money_detail_sender_code_edittext);
        senderCode.setText("12");
        Ui.next(detail);
        assertEquals(detail.getString(R.string.errorUiCollectMoneySenderCodeLength),
                ShadowToast.getTextOfLatestToast());

        senderCode.setText("1234");
        Ui.next(detail);
        Ui.typePin(detail, PIN);
        Ui.awaitDialogWithoutRows(detail);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
