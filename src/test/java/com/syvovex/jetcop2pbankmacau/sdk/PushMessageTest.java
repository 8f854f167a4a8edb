package com.syvovex.jetcop2pbankmacau.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.syvovex.jetcop2pbankmacausdk.RequestService;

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
import java.util.Collections;

import standin.gcm.GcmService;
import standin.p2p.Account;

/**
 * J30: the app registers for push at its start; a message that the bank's server pushes through
 * GCM (its stand-in) shows as a dialog over the screen in front (here the message centre, which
 * lists no message), else as a notification whose tap opens the app. The dialog's texts are
 * hidden strings: it shows no row and cannot be closed. Money arriving, which would make the
 * server push, cannot happen here: payments stop on the soft token (see the README), so the test
 * pushes as the server would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private static final String MESSAGE = "Anna sent you MOP 10.00";

    @Test
    public void aPushedMessageShowsInADialogInFront() throws Exception {
        HomeActivity home = home();
        MessageCentreActivity centre = (MessageCentreActivity) Drawer.open(home, R.string.drawerMenuMessageCentre).get();
        assertNotNull(Ui.withText(centre, centre.getString(R.string.messageCentreEmptyLabel)));

        push(MESSAGE);
        Ui.awaitDialogWithoutRows(centre);
    }

    @Test
    public void aPushedMessageInTheBackgroundIsANotificationThatOpensTheApp() throws Exception {
        HomeActivity home = home();
        // the user leaves the app, and the system ends its screen
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);

        push(MESSAGE);
        NotificationManager notifications =
                (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        P2pStandIn.await("a notification", () -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MESSAGE, notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull("shown on a channel", notifications.getNotificationChannel(notification.getChannelId()));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushHandleActivity.class.getName(), tap.getComponent().getClassName());
        Activity handler = App.open(tap);
        assertTrue(handler.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home screen of a signed-in user, once GCM handed the app its push id. */
    private HomeActivity home() throws Exception {
        HomeActivity home = App.home(standIn, "Anna", "66123456",
                new Account("0012345678", App.MOP, new BigDecimal("100.00")));
        App.loaded(home);
        // the registration that the start asked for: GCM's answer reaches the SDK's service
        P2pStandIn.await("GCM's answer", () -> runStartedServices() > 0);
        P2pStandIn.await("the push id", () -> RequestService.getInstance().getPushToken() != null);
        return home;
    }

    /** Pushes the message to this device's push id, as the bank's server does through GCM. */
    private static void push(String message) throws Exception {
        assertTrue(GcmService.send(RuntimeEnvironment.getApplication(), RequestService.getInstance().getPushToken(),
                Collections.singletonMap("message", message)));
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
