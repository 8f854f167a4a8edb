package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the linked account is changed.
 */
public interface ErrorCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
