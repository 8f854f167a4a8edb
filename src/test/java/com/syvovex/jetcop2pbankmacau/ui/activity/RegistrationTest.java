package com.syvovex.jetcop2pbankmacau.ui.activity;

import static harness.Ui.awaitDialogWithoutRows;
import static harness.Ui.next;
import static harness.Ui.pick;
import static harness.Ui.type;
import static harness.Ui.typePin;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.fragment.LaunchFragment;

import harness.App;
import harness.P2pStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;

import standin.p2p.Account;
import standin.p2p.BankCustomer;

/**
 * J4 to J7: a customer of the bank registers, or registers this device again, from the launch
 * screen through every screen of the flow against the P2P stand-in. Each flow stops where the
 * soft token is provisioned (a hidden string of the security SDK, see the README), at the app's
 * error dialog, whose texts are hidden strings too: it shows no row and cannot be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static final String MOBILE = "85366123456";
    private static final String PIN = "135790";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private BankCustomer alice;

    /** A customer of the bank with two MOP accounts and one HKD account. */
    @Before
    public void aliceBanksHere() {
        alice = standIn.bank().addBankCustomer("alice01", "ACT2024X", "alice_web", "Secret123", MOBILE,
                new Account("0101000001", App.MOP, BigDecimal.TEN), new Account("0101000002", App.MOP, BigDecimal.TEN),
                new Account("0201000001", "344", BigDecimal.TEN));
    }

    @After
    public void activationCodeMethod() {
        System.clearProperty("p2p.regMethod");
    }

    @Test
    public void newUserRegistersWithAnActivationCode() throws Exception {
        Activity activation = credentialsScreen();
        type(activation, R.id.fragment_reg_account_activation_id_et, "alice01");
        type(activation, R.id.fragment_reg_account_activation_code_et, "ACT2024X");
        next(activation);
        Activity accounts = App.next(activation);
        pick(accounts, R.id.fragment_reg_select_account_mop_acc_btn, 1);
        next(accounts);
        Activity nickname = App.next(accounts);
        type(nickname, R.id.fragment_reg_nickname_et, "Alice");
        next(nickname);

        Activity sms = App.next(nickname);
        assertTrue(text(sms, R.id.fragment_reg_sms_intro_textview).contains("+853 **** 3456"));
        // a new code, once the countdown allows one; the countdown starts again
        String first = standIn.bank().lastSms(MOBILE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        View resend = sms.findViewById(R.id.fragment_reg_sms_resend_btn);
        App.click(resend);
        P2pStandIn.await("the resend", () -> resend.getVisibility() != View.VISIBLE);
        assertNotEquals(first, standIn.bank().lastSms(MOBILE));
        type(sms, R.id.fragment_reg_sms_et, standIn.bank().lastSms(MOBILE));
        next(sms);
        typePin(sms, PIN);
        typePin(sms, PIN);

        awaitDialogWithoutRows(App.next(sms));
    }

    @Test
    public void newUserRegistersWithEBankingCredentials() throws Exception {
        System.setProperty("p2p.regMethod", "2fa_registration");
        Activity credentials = credentialsScreen();
        type(credentials, R.id.fragment_reg_2fa_account_activation_username_et, "alice_web");
        type(credentials, R.id.fragment_reg_2fa_account_activation_password_et, "Secret123");
        next(credentials);

        Activity sms = App.next(credentials);
        assertTrue(text(sms, R.id.fragment_reg_2fa_intro_textview).contains("+853 6612 3456"));
        type(sms, R.id.fragment_reg_2fa_sms_et, standIn.bank().lastSms(MOBILE));
        next(sms);
        Activity accounts = App.next(sms);
        pick(accounts, R.id.fragment_reg_2fa_select_account_hkd_acc_btn, 0);
        next(accounts);
        Activity nickname = App.next(accounts);
        type(nickname, R.id.fragment_reg5_2fa_nickname_et, "Alice");
        next(nickname);
        typePin(nickname, PIN);
        typePin(nickname, PIN);

        awaitDialogWithoutRows(App.next(nickname));
    }

    @Test
    public void registeredUserRegistersThisDeviceAgainWithAnActivationCode() throws Exception {
        registerThisDeviceAgain(R.id.fragment_reg_acct_activation_registered_checkbox,
                R.id.fragment_reg_account_activation_id_et, "alice01",
                R.id.fragment_reg_account_activation_code_et, "ACT2024X", R.id.fragment_re_reg_sms_et);
    }

    @Test
    public void registeredUserRegistersThisDeviceAgainWithEBankingCredentials() throws Exception {
        System.setProperty("p2p.regMethod", "2fa_registration");
        registerThisDeviceAgain(R.id.fragment_reg_2fa_account_activation_re_reg_checkbox,
                R.id.fragment_reg_2fa_account_activation_username_et, "alice_web",
                R.id.fragment_reg_2fa_account_activation_password_et, "Secret123", R.id.fragment_re_reg_2fa_sms_et);
    }

    /**
     * Alice, registered before, sets the app up on a new install, which holds no p2pId, and ticks
     * the "already registered" box on the credentials screen of the method the app offers. Her SMS
     * code goes with her mobile PIN.
     */
    private void registerThisDeviceAgain(int registeredBox, int idField, String id, int secretField, String secret,
                                         int smsField) throws Exception {
        standIn.bank().register(alice, PIN);
        Activity credentials = credentialsScreen();
        App.click(credentials.findViewById(registeredBox));
        type(credentials, idField, id);
        type(credentials, secretField, secret);
        next(credentials);
        Activity nickname = App.next(credentials);
        type(nickname, R.id.fragment_re_reg_nickname_et, "Alice");
        next(nickname);

        Activity sms = App.next(nickname);
        type(sms, smsField, standIn.bank().lastSms(MOBILE));
        next(sms);
        typePin(sms, PIN);

        awaitDialogWithoutRows(App.next(sms));
    }

    /** From the launcher to the screen that takes the bank credentials, past the introduction and the terms. */
    private Activity credentialsScreen() throws Exception {
        LaunchActivity launch = (LaunchActivity) App.start();
        App.click(App.fragment(launch, LaunchFragment.class).getView()
                .findViewById(R.id.fragment_launch_registration_btn));
        Activity introduction = App.next(launch);
        next(introduction);
        Activity terms = App.next(introduction);
        App.click(terms.findViewById(R.id.fragment_reg_agree_checkbox));
        next(terms);
        return App.next(terms);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
