package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the new mobile PIN is set.
 */
public interface ChangeMobilePinCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
