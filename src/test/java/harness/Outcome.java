package harness;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.callback.SessionBuildCallback;

import java.util.concurrent.Callable;

/**
 * Records what a RequestService callback was told, for a test to wait for and read.
 */
public class Outcome implements SessionBuildCallback {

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
}
