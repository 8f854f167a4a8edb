package harness;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacausdk.common.PrefsHelper;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import standin.p2p.Bank;
import standin.p2p.P2pServer;

/**
 * A JUnit rule for Robolectric tests: before each test it starts the P2P stand-in on a free port
 * of 127.0.0.1, points the app's p2p.baseUrl setting at it and makes the SDK forget what an
 * earlier test left in this process (a new install); after the test it stops the stand-in.
 */
public class P2pStandIn extends ExternalResource {

    /** The setting (a system property) that config.AbstractP2pConfig reads the server from. */
    public static final String BASE_URL_SETTING = "p2p.baseUrl";

    private P2pServer server;

    @Override
    protected void before() throws IOException {
        server = new P2pServer().start(0);
        System.setProperty(BASE_URL_SETTING, server.getBaseUrl());
        newInstall();
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty(BASE_URL_SETTING);
    }

    /** The stand-in's state, to set up what a test needs. */
    public Bank bank() {
        return server.bank();
    }

    public String baseUrl() {
        return server.getBaseUrl();
    }

    /** Stops the stand-in: the app's next call finds no server. */
    public void stop() {
        server.stop();
    }

    /**
     * The SDK and the app keep state in process-wide singletons that outlive a Robolectric test; this
     * empties them and the persisted ids, as on a device where the app was just installed.
     */
    public static void newInstall() {
        SessionCache cache = SessionCache.getInstance();
        cache.applicationContext = RuntimeEnvironment.getApplication();
        PrefsHelper.getInstance().clearPreferences();
        cache.clearCache();
        // the app's own per-user settings (nickname, tutorial flags) too: the singleton outlives the test
        UserSession.getInstance().clear();
    }

    /**
     * Runs the main looper until the condition holds, giving the SDK's worker thread time to
     * post its results; fails after ten seconds.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting for " + what);
    }
}
