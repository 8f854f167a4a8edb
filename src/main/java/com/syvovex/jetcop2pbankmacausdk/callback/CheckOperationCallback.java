package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread: onSuccess when the server's operation check passed; onError carries
 * the server's rc as the last segment.
 */
public interface CheckOperationCallback {
    void onSuccess(String extra);

    void onError(PathException error, String extra);
}
