package com.syvovex.jetcop2pbankmacau.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.LaunchActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.LoginActivity;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.p2p.Maintenance;

/**
 * J8: log in with the mobile PIN on the SDK's PIN pad. The device never counts as registered (it
 * holds no soft token), so the launch screen never opens the login screen: each test opens it
 * after the start as the launch screen would. The login stops where the token's one-time password
 * is needed, at the app's error dialog. That dialog, and the one that explains the PIN, show no
 * row (their texts are hidden strings) and cannot be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private LaunchActivity launch;

    @Before
    public void startAsRegisteredUser() throws Exception {
        App.registeredDevice(standIn, "85366112233");
    }

    private LoginActivity openLogin() throws Exception {
        launch = (LaunchActivity) App.start();
        App.fragment(launch, LaunchFragment.class);
        LoginActivity login = (LoginActivity) App.open(new Intent(launch, LoginActivity.class));
        App.fragment(login, LoginFragment.class);
        return login;
    }

    @Test
    public void loginStopsOnTheTokenAtTheErrorDialog() throws Exception {
        LoginActivity login = openLogin();

        Ui.typePin(login, "135246");

        Ui.awaitDialogWithoutRows(login);
        // the pad is cleared only from the error dialog, which cannot be closed
        assertEquals("135246", Ui.typedPin(login));
    }

    @Test
    public void announcementShowsOnEntryAndThePadsLinkExplainsThePin() throws Exception {
        long now = System.currentTimeMillis();
        standIn.bank().addMaintenance(new Maintenance(new String[]{"Upgrade", "系統升級", "系统升级"},
                new String[]{"Sunday night", "星期日晚", "星期日晚"}, "28000000",
                new Date(now + TimeUnit.DAYS.toMillis(2)), new Date(now + TimeUnit.DAYS.toMillis(3))));
        LoginActivity login = openLogin();

        Ui.awaitRow(login, "Upgrade");
        Ui.awaitRow(login, "Sunday night");
        Ui.choose(login, login.getString(R.string.generalOptionClose));

        Ui.tapPadLink(login, login.getString(R.string.mobilePinWhatsPinTitleLabel));
        Ui.awaitDialogWithoutRows(login);
    }
}
