package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread: onSuccess when the encrypted session with the P2P server is built.
 */
public interface SessionBuildCallback {
    void onSuccess(String extra);

    void onError(PathException error, String extra);
}
