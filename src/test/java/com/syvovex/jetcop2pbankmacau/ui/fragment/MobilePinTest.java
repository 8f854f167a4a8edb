package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.app.Activity;

import com.syvovex.jetcop2pbankmacau.R;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.p2p.Maintenance;

/**
 * J25 and J26: the PIN change the start forces (the operation check's P2267) and the reset of a
 * locked PIN (P2014). The start tells each in a message dialog whose texts are hidden strings: it
 * shows no row and cannot be closed, so neither job gets past it to its SMS screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePinTest {

    private static final String MOBILE = "85366112233";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void startMakesADueUserChangeThePinAndStopsAtItsMessage() throws Exception {
        standIn.bank().requirePinChange(App.registeredDevice(standIn, MOBILE));
        Ui.awaitDialogWithoutRows(App.start());
    }

    @Test
    public void lockedUserIsToldOfTheAnnouncementThenStopsAtTheResetMessage() throws Exception {
        long now = System.currentTimeMillis();
        Date start = new Date(now + TimeUnit.DAYS.toMillis(2));
        Date end = new Date(now + TimeUnit.DAYS.toMillis(3));
        standIn.bank().addMaintenance(new Maintenance(new String[]{"Upgrade", "系統升級", "系统升级"},
                new String[]{"Sunday night", "星期日晚", "星期日晚"}, "28000000", start, end));
        standIn.bank().lockPin(App.registeredDevice(standIn, MOBILE));
        Activity launch = App.start();

        // The announcement's rows are the window's dates.
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        Ui.awaitRow(launch, day.format(start));
        Ui.awaitRow(launch, day.format(end));
        Ui.choose(launch, launch.getString(R.string.generalOptionClose));
        Ui.awaitDialogWithoutRows(launch);
    }
}
