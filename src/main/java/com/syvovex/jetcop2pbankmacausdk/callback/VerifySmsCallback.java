package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when an SMS code is right.
 */
public interface VerifySmsCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
