package com.syvovex.jetcop2pbankmacau.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.MessageCentreActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SplashActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.lifecycle.PushHandleActivity;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

import harness.App;
import harness.Drawer;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.math.BigDecimal;

import standin.p2p.Account;

/**
 * J30: the app registers for push at its start and sends its push id to the bank; money sent to
 * the user at the bank (Bank.pay at the stand-in) makes the bank push its notice through GCM (its
 * stand-in), which shows as a dialog over the screen in front (here the message centre, which
 * lists no message), else as a notification whose tap opens the app. The dialog's texts are
 * hidden strings: it shows no row and cannot be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private static final String USER = "66123456";
    private static final String PAYER = "66654321";

    @Test
    public void moneySentShowsItsNoticeInADialogInFront() throws Exception {
        HomeActivity home = home();
        MessageCentreActivity centre = (MessageCentreActivity) Drawer.open(home, R.string.drawerMenuMessageCentre).get();
        assertNotNull(Ui.withText(centre, centre.getString(R.string.messageCentreEmptyLabel)));
        assertNull(centre.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container));

        pay();
        // the push dialog has blanked texts and cannot be closed (see the README): the job ends at it
        Ui.awaitDialogWithoutRows(centre);
    }

    @Test
    public void moneySentInTheBackgroundIsANotificationThatOpensTheApp() throws Exception {
        HomeActivity home = home();
        // the user leaves the app, and the system ends its screen
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);

        pay();
        NotificationManager notifications =
                (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        P2pStandIn.await("a notification", () -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(PAYER + " sent you MOP 10.00.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull("shown on a channel", notifications.getNotificationChannel(notification.getChannelId()));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushHandleActivity.class.getName(), tap.getComponent().getClassName());
        Activity handler = App.open(tap);
        assertTrue(handler.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushIdGivenBeforeTheSessionReachesTheBankOnceThereIsOne() throws Exception {
        String p2pId = App.registeredDevice(standIn, USER, new Account("0012345678", App.MOP, BigDecimal.TEN));
        SplashActivity splash = App.splash();
        P2pStandIn.await("GCM's answer", () -> runStartedServices() > 0);
        P2pStandIn.await("the push id", () -> SessionCache.getInstance().isRegistrationGcmFinished);
        assertNull("no session yet", SessionCache.getInstance().sessionId);

        App.afterSplash(splash);
        P2pStandIn.await("the push id at the bank", () -> standIn.bank().pushId(p2pId) != null);
    }

    /** The home screen of a signed-in user, once the push id that GCM handed the app reached the bank. */
    private HomeActivity home() throws Exception {
        HomeActivity home = App.home(standIn, "Anna", USER, new Account("0012345678", App.MOP, new BigDecimal("100.00")));
        // the registration that the start asked for: GCM's answer reaches the SDK's service
        P2pStandIn.await("GCM's answer", () -> runStartedServices() > 0);
        P2pStandIn.await("the push id at the bank",
                () -> standIn.bank().pushId(SessionCache.getInstance().p2pId) != null);
        return home;
    }

    /** Another user sends the user money at the bank, which pushes its notice to the user's device. */
    private void pay() throws Exception {
        standIn.bank().addUser(PAYER, new Account("0087654321", App.MOP, new BigDecimal("50.00")));
        standIn.bank().pay(PAYER, USER, App.MOP, "10.00", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    /**
     * Runs the services that the app started, as the system does, and counts them; an
     * IntentService works on a thread of its own. Robolectric records a started service but does
     * not run it.
     */
    private static int runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int started = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; started++) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
        return started;
    }
}
