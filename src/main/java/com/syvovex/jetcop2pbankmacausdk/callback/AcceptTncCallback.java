package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread: onSuccess when the acceptance of the new terms is recorded.
 */
public interface AcceptTncCallback {
    void onSuccess(String extra);

    void onError(PathException error, String extra);
}
