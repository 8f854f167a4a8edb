package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeAccAckFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeAccInput2FaFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeAccInputFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeAccSelectAcc2FaFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeAccSelectAccFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.DelinkAccAckFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.DelinkAccInputFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.MyAccountContainerFragment;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.p2p.Account;

/**
 * J18 to J21: my accounts, the "collect money" switch, changing a linked account by activation
 * code or 2FA, and removing one, against the P2P stand-in. The tab keys MY_ACCOUNT_HKD and
 * MY_ACCOUNT_MOP are hidden strings (both ""): each tab shows the HKD account and every change or
 * removal is of the HKD account. The confirmations of the switch are hidden strings too.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    private static final String ME = "85366000000";
    private static final String HKD = "344";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private final Account mop = new Account("101-1-000001", App.MOP, BigDecimal.TEN);
    private final Account hkd = new Account("101-2-000001", HKD, BigDecimal.TEN);
    private final Account otherHkd = new Account("101-2-000002", HKD, BigDecimal.ONE);

    @After
    public void activationCodeAgain() {
        System.clearProperty("p2p.regMethod");
    }

    /** J18: collect money is off; turning it on asks first, with a confirmation that has no text. */
    @Test
    public void turningCollectMoneyOnAsksWithoutText() throws Exception {
        tapCollectMoney(myAccounts(), R.drawable.radio_btn_off);
    }

    /**
     * J18: collect money is on; turning it off first asks the server for money still to collect
     * (UNCOLLECT_INQUIRY), then warns with a confirmation that has no text, so nothing follows it.
     */
    @Test
    public void turningCollectMoneyOffAsksForUncollectedMoneyFirst() throws Exception {
        HomeActivity home = App.loaded(App.home(standIn, "Tom", ME, mop, hkd));
        // as the login answered for a user who collects money into the default account
        RequestService.getInstance().getLoginResult().setDefaultRecAcc(true);
        tapCollectMoney(openMyAccounts(home), R.drawable.radio_btn_on);
    }

    /** J19: the HKD account is changed with the auth ID and activation code. */
    @Test
    public void changesTheAccountByActivationCode() throws Exception {
        MyAccountActivity accounts = myAccounts();
        assertEquals("101-2-000001", shown(accounts));
        ChangeAccInputActivity input = (ChangeAccInputActivity) update(accounts, "Change account");
        View form = App.fragment(input, ChangeAccInputFragment.class).getView();
        type(form, R.id.fragment_change_account_auth_id_et, "tom_id");
        type(form, R.id.fragment_change_account_activation_code_et, "code01");
        App.click(input.findViewById(R.id.activity_common_bottom_right_btn));
        ChangeAccSelectAccActivity select = (ChangeAccSelectAccActivity) App.next(input);
        View picker = App.fragment(select, ChangeAccSelectAccFragment.class).getView();
        changeTo(accounts, input, select, picker.findViewById(R.id.fragment_change_acc_select_account_hkd_acc_btn));
    }

    /** J20: the HKD account is changed with the e-banking username and password. */
    @Test
    public void changesTheAccountBy2Fa() throws Exception {
        System.setProperty("p2p.regMethod", "2fa_registration");
        MyAccountActivity accounts = myAccounts();
        ChangeAccInput2FaActivity input = (ChangeAccInput2FaActivity) update(accounts, "Change account");
        View form = App.fragment(input, ChangeAccInput2FaFragment.class).getView();
        type(form, R.id.fragment_change_account_2fa_input_username_et, "tom_user");
        type(form, R.id.fragment_change_account_2fa_input_password_et, "secret1");
        App.click(input.findViewById(R.id.activity_common_bottom_right_btn));
        ChangeAccSelectAcc2FaActivity select = (ChangeAccSelectAcc2FaActivity) App.next(input);
        View picker = App.fragment(select, ChangeAccSelectAcc2FaFragment.class).getView();
        changeTo(accounts, input, select, picker.findViewById(R.id.fragment_change_acc_2fa_select_account_hkd_acc_btn));
    }

    /** J21: the HKD account is removed with the auth ID and activation code. */
    @Test
    public void removesTheHkdAccount() throws Exception {
        MyAccountActivity accounts = myAccounts();
        DelinkAccInputActivity input = (DelinkAccInputActivity) update(accounts, "Remove account");
        View form = App.fragment(input, DelinkAccInputFragment.class).getView();
        type(form, R.id.fragment_delink_account_auth_id_et, "tom_id");
        type(form, R.id.fragment_delink_account_activation_code_et, "code01");
        App.click(input.findViewById(R.id.activity_common_bottom_right_btn));
        DelinkAccAckActivity ack = (DelinkAccAckActivity) App.next(input);
        App.fragment(ack, DelinkAccAckFragment.class);
        App.back(input, accounts);
        App.click(ack.findViewById(R.id.activity_common_bottom_right_btn));
        App.back(ack, accounts);

        App.click(accounts.findViewById(R.id.my_account_mop_button));
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.my_account_account_empty_textview).getVisibility());
        assertEquals(View.GONE, accounts.findViewById(R.id.my_account_account_masked_textview).getVisibility());
        assertEquals(null, RequestService.getInstance().getLoginResult().getHkdAcc());
        assertEquals("101-1-000001", RequestService.getInstance().getLoginResult().getMopAcc());
    }

    /**
     * A logged-in user whose MOP and HKD accounts are linked, and who holds another HKD account at
     * the bank, opens My accounts from the home screen's menu.
     */
    private MyAccountActivity myAccounts() throws Exception {
        standIn.bank().addBankCustomer("tom_id", "code01", "tom_user", "secret1", ME, mop, hkd, otherHkd);
        return openMyAccounts(App.loaded(App.home(standIn, "Tom", ME, mop, hkd)));
    }

    private static MyAccountActivity openMyAccounts(HomeActivity home) throws Exception {
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_home_my_account, 0);
        MyAccountActivity accounts = (MyAccountActivity) App.next(home);
        App.fragment(accounts, MyAccountContainerFragment.class);
        return accounts;
    }

    /** Taps "update account" and an option of its dialog; returns the screen the option opens. */
    private static Activity update(MyAccountActivity accounts, String option) throws Exception {
        App.click(accounts.findViewById(R.id.my_account_update_account_linearlayout));
        Ui.choose(accounts, option);
        return App.next(accounts);
    }

    /**
     * Picks the other HKD account with the button of the select screen and goes on; the Done of
     * the ack screen goes back through the change's screens to My accounts, which shows it.
     */
    private static void changeTo(MyAccountActivity accounts, Activity input, Activity select, View button)
            throws Exception {
        App.click(button);
        Ui.pick("101-2-000002");
        App.click(select.findViewById(R.id.activity_common_bottom_right_btn));
        ChangeAccAckActivity ack = (ChangeAccAckActivity) App.next(select);
        App.fragment(ack, ChangeAccAckFragment.class);
        App.click(ack.findViewById(R.id.activity_common_bottom_right_btn));
        App.back(ack, select);
        App.back(select, input);
        App.back(input, accounts);
        assertTrue(!accounts.isFinishing());
        // the tab shows the accounts anew
        App.click(accounts.findViewById(R.id.my_account_mop_button));
        assertEquals("101-2-000002", shown(accounts));
    }

    /** The account number the selected tab shows. */
    private static String shown(Activity accounts) {
        return ((TextView) accounts.findViewById(R.id.my_account_account_masked_textview)).getText().toString();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * The switch shows whether money is collected; a tap on it ends in a list dialog that has no
     * row, as its text is a hidden string (so has the error dialog).
     */
    private static void tapCollectMoney(MyAccountActivity accounts, int radioDrawable) throws Exception {
        ImageView radio = accounts.findViewById(R.id.my_account_collect_money_button);
        assertEquals(radioDrawable, shadowOf(radio.getDrawable()).getCreatedFromResId());
        App.click(accounts.findViewById(R.id.my_account_collect_money_linearlayout));
        Ui.awaitDialogWithoutRows(accounts);
    }
}
