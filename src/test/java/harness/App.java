package harness;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.LaunchActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SplashActivity;
import com.syvovex.jetcop2pbankmacau.ui.fragment.LaunchFragment;
import com.syvovex.jetcop2pbankmacausdk.common.PrefsHelper;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.p2p.Account;

/**
 * Drives the app the way a user's device does: starts it at its launcher and follows each screen
 * the app starts, building it as the system would.
 */
public final class App {

    /** The currency code of a MOP account; "344" is HKD. */
    public static final String MOP = "446";

    private App() {
    }

    /**
     * Starts the app at SplashActivity with the permissions the launch screen asks for granted,
     * waits out the splash and returns the launch activity it hands over to.
     */
    public static Activity start() throws Exception {
        return afterSplash(splash());
    }

    /** Starts the app at SplashActivity with the permissions the launch screen asks for granted. */
    public static SplashActivity splash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits out the splash screen the app started, and returns the launch activity it hands over to. */
    public static Activity afterSplash(final SplashActivity splash) throws Exception {
        final Intent[] next = new Intent[1];
        P2pStandIn.await("the splash to hand over", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return open(next[0]);
    }

    /**
     * Starts the app to its launch screen, then stands in for the login that the soft token's
     * one-time password stops (a hidden string of the security SDK, see the README): a user with
     * these accounts is registered at the stand-in, this device holds the user's p2pId and the
     * server signs the session in, and the login result carries what the server knows of the user.
     * Returns the home screen, which the login screen starts after a login, once it has loaded.
     */
    public static HomeActivity home(P2pStandIn standIn, String nickname, String mobileNo, Account... accounts)
            throws Exception {
        Activity launch = start();
        fragment((LaunchActivity) launch, LaunchFragment.class);
        SessionCache cache = SessionCache.getInstance();
        cache.p2pId = standIn.bank().addUser(mobileNo, accounts);
        PrefsHelper.getInstance().setP2pId(cache.p2pId);
        standIn.bank().signIn(cache.sessionId, cache.p2pId);
        LoginResult user = new LoginResult();
        user.setP2pMobileNo(mobileNo);
        for (Account account : accounts) {
            if (MOP.equals(account.currency)) {
                user.setMopAcc(account.number);
            } else {
                user.setHkdAcc(account.number);
            }
        }
        cache.syvovexLoginResult = user;
        UserSession.getInstance().setNickname(nickname);
        return (HomeActivity) loaded(open(new Intent(launch, HomeActivity.class)));
    }

    /**
     * Waits until the screen's loading dialog has gone, as a user does: the SDK drops a request
     * made while another one runs.
     */
    public static <A extends Activity> A loaded(final A activity) throws Exception {
        P2pStandIn.await(activity.getClass().getSimpleName() + " to load",
                () -> activity.findViewById(R.id.loading_dialog_layout) == null);
        return activity;
    }

    /**
     * Sets this device up as a registered user's, before the app starts: the stand-in registers
     * the user and the device holds the p2pId. The device still cannot count as registered, as it
     * holds no soft token (see the README). Returns the p2pId.
     */
    public static String registeredDevice(P2pStandIn standIn, String mobileNo, Account... accounts) {
        String p2pId = standIn.bank().addUser(mobileNo, accounts);
        PrefsHelper.getInstance().setP2pId(p2pId);
        return p2pId;
    }

    /**
     * The child screen finished: the parent gets its result, as the system hands it over when the
     * child goes.
     */
    public static void back(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        ShadowActivity finished = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), finished.getResultCode(), finished.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity an intent names, as the system does when the app starts it. */
    public static Activity open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** Waits until the activity started another screen, and builds that screen. */
    public static Activity next(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        P2pStandIn.await("a screen to follow " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return open(next[0]);
    }

    /** Waits until the activity shows a fragment of the given class, and returns it. */
    public static <F extends Fragment> F fragment(final FragmentActivity activity, final Class<F> type)
            throws Exception {
        final Object[] found = new Object[1];
        P2pStandIn.await(type.getSimpleName() + " to show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(fragment) && fragment.getView() != null) {
                        found[0] = fragment;
                        return true;
                    }
                }
                return false;
            }
        });
        return type.cast(found[0]);
    }

    /** Clicks a view and lets the main looper run what the click posted. */
    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the DialogPlus notice that the activity shows (maintenance), once it shows one. */
    public static String dialogMessage(final Activity activity) throws Exception {
        P2pStandIn.await("a message dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.alert_dialog_message_item_tv) != null;
            }
        });
        return ((TextView) activity.findViewById(R.id.alert_dialog_message_item_tv)).getText().toString();
    }
}
