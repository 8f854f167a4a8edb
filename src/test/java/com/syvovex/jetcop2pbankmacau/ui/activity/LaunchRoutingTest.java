package com.syvovex.jetcop2pbankmacau.ui.activity;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * J2: the operation check's codes that the start tells in a message dialog and would then go on
 * from (a newer app version, the app's expiry date). The dialog's texts are hidden strings: it
 * shows no row and cannot be closed, so the start stops at it. The codes that lead
 * elsewhere start the tests of their jobs: P2255 NewTnCFragmentTest, P2267 and P2014 MobilePinTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void newerAppVersionIsToldAndTheStartStops() throws Exception {
        standIn.bank().releaseAppVersion("99.0");
        Ui.awaitDialogWithoutRows(App.start());
    }

    @Test
    public void appExpiryIsToldAndTheStartStops() throws Exception {
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        standIn.bank().setAppExpiry(version, new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10)));
        Ui.awaitDialogWithoutRows(App.start());
    }
}
