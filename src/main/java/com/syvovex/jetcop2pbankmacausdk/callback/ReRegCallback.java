package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. The server's time when a re-registration was accepted and its SMS code
 * sent.
 */
public interface ReRegCallback {
    void onSuccess(String serverDateTime);

    void onError(PathException error, String message);
}
