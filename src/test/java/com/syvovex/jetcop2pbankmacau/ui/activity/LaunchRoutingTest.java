package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.fragment.LaunchFragment;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * J2: the operation check's codes that the start shows and then goes on from (a newer app
 * version, the app's expiry date). The codes that lead elsewhere start the tests of their jobs:
 * P2255 NewTnCFragmentTest, P2267 and P2014 MobilePinTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void newerAppVersionIsToldThenTheStartGoesOn() throws Exception {
        standIn.bank().releaseAppVersion("99.0");
        Activity launch = App.start();

        Ui.message(launch, launch.getString(R.string.jpErrorCodeP2207));
        Ui.choose(launch, launch.getString(R.string.generalOptionOk));

        App.fragment((LaunchActivity) launch, LaunchFragment.class);
    }

    @Test
    public void appExpiryIsToldWithItsDate() throws Exception {
        Date expiry = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10));
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        standIn.bank().setAppExpiry(version, expiry);
        Activity launch = App.start();

        String message = Ui.message(launch, "");
        assertTrue(message, message.contains(new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(expiry)));
        Ui.choose(launch, launch.getString(R.string.generalOptionOk));
        App.fragment((LaunchActivity) launch, LaunchFragment.class);
    }
}
