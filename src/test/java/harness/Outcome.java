package harness;

import static org.junit.Assert.fail;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.callback.AcceptTncCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.CheckOperationCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.MaintenanceCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SessionBuildCallback;

import java.util.concurrent.Callable;

/**
 * Records what a RequestService callback was told, for a test to wait for and read.
 */
public class Outcome implements SessionBuildCallback, MaintenanceCallback, CheckOperationCallback, AcceptTncCallback {

    public boolean succeeded;
    public PathException error;

    @Override
    public void onSuccess(String extra) {
        succeeded = true;
    }

    @Override
    public void onError(PathException error, String extra) {
        this.error = error;
    }

    /** Runs the main looper until the callback was called. */
    public Outcome await() throws Exception {
        P2pStandIn.await("the callback", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return succeeded || error != null;
            }
        });
        return this;
    }

    /** Runs the main looper until the callback was called, and fails unless it succeeded. */
    public void assertSucceeded() throws Exception {
        if (!await().succeeded) {
            fail("failed with " + error.getSegments());
        }
    }
}
