package com.syvovex.jetcop2pbankmacau.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.ForceChangePinSmsActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ResetMobilePinDownloadTokenActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ResetMobilePinSmsActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SplashActivity;
import com.syvovex.jetcop2pbankmacausdk.common.PrefsHelper;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.p2p.Maintenance;

/**
 * J25 and J26: the PIN change the start forces (the operation check's P2267), with the SMS steps a
 * change from the profile (J24) shares, and the reset of a locked PIN (P2014). Each runs through its
 * SMS code to the PIN pad, and stops where the soft token is needed (see the README), with the app's
 * handling of that.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePinTest {

    private static final String MOBILE = "85366112233";

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void startMakesADueUserChangeThePin() throws Exception {
        String p2pId = App.registeredDevice(standIn, MOBILE);
        standIn.bank().requirePinChange(p2pId);
        Activity launch = App.start();

        Ui.message(launch, launch.getString(R.string.jpErrorCodeP2267));
        Ui.choose(launch, launch.getString(R.string.generalOptionOk));
        ForceChangePinSmsActivity sms = (ForceChangePinSmsActivity) App.next(launch);
        App.fragment(sms, ForceChangePinSmsFragment.class);
        assertEquals(sms.getString(R.string.profileChangePinSmsIntroMandatoryMessageLabel),
                text(sms, R.id.fragment_change_pin_sms_intro_textview));

        // The first code no longer counts once it was sent again.
        String first = resend(sms, R.id.fragment_change_pin_sms_resend_btn, R.string.profileChangePinSmsTapToCallLabel);
        enterCode(sms, R.id.fragment_change_pin_sms_et, first);
        assertTrue(Ui.message(sms, sms.getString(R.string.jpErrorCodeP2002)).contains("P2002"));
        Ui.choose(sms, sms.getString(R.string.generalOptionOk));

        enterCode(sms, R.id.fragment_change_pin_sms_et, standIn.bank().lastSms(MOBILE));
        changePinUntilTheTokenStops(sms);
    }

    @Test
    public void lockedUserResetsThePinFromTheStartUntilTheTokenStops() throws Exception {
        long now = System.currentTimeMillis();
        Date start = new Date(now + TimeUnit.DAYS.toMillis(2));
        Date end = new Date(now + TimeUnit.DAYS.toMillis(3));
        standIn.bank().addMaintenance(new Maintenance(new String[]{"Upgrade", "系統升級", "系统升级"},
                new String[]{"Sunday night", "星期日晚", "星期日晚"}, "28000000", start, end));
        String p2pId = App.registeredDevice(standIn, MOBILE);
        standIn.bank().lockPin(p2pId);
        Activity launch = App.start();

        // The announcement's rows are the window's dates.
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        Ui.awaitRow(launch, day.format(start));
        Ui.awaitRow(launch, day.format(end));
        Ui.choose(launch, launch.getString(R.string.generalOptionClose));
        Ui.message(launch, launch.getString(R.string.jpErrorCodeP2014));
        Ui.choose(launch, launch.getString(R.string.generalOptionOk));
        ResetMobilePinSmsActivity sms = (ResetMobilePinSmsActivity) App.next(launch);
        App.fragment(sms, ResetMobilePinSmsFragment.class);

        // The code travels encrypted; the server issues a new token id for it.
        resend(sms, R.id.fragment_reset_mobile_pin_sms_resend_btn, R.string.resetMobilePinSmsTapToCallLabel);
        enterCode(sms, R.id.fragment_reset_mobile_pin_sms_et, standIn.bank().lastSms(MOBILE));
        Ui.typePin(sms, "135246");
        Ui.typePin(sms, "135246");
        ResetMobilePinDownloadTokenActivity download = (ResetMobilePinDownloadTokenActivity) App.next(sms);
        assertNotNull(PrefsHelper.getInstance().getTokenId());

        Ui.message(download, download.getString(R.string.jpErrorCodeG02));
        Ui.choose(download, download.getString(R.string.generalOptionOk));
        assertTrue(App.next(download) instanceof SplashActivity);
    }

    /**
     * After two minutes the SMS code can be sent again, once: a new code comes and the button then
     * offers the hotline. Returns the code sent before.
     */
    private String resend(Activity sms, int button, int hotlineLabel) throws Exception {
        String first = standIn.bank().lastSms(MOBILE);
        Ui.elapse(Duration.ofSeconds(121));
        App.click(sms.findViewById(button));
        P2pStandIn.await("the hotline offer", () -> text(sms, button).equals(sms.getString(hotlineLabel)));
        assertNotEquals(first, standIn.bank().lastSms(MOBILE));
        return first;
    }

    /** Types the SMS code and taps Next. */
    private static void enterCode(Activity sms, int field, String code) {
        ((EditText) sms.findViewById(field)).setText(code);
        Ui.next(sms);
    }

    /** Old PIN, new PIN and the new one again on the change-PIN pad: the change needs the token. */
    private static void changePinUntilTheTokenStops(Activity sms) throws Exception {
        Ui.typePin(sms, "135246");
        Ui.typePin(sms, "246135");
        Ui.typePin(sms, "246135");
        Ui.message(sms, sms.getString(R.string.jpErrorCodeG02));
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
