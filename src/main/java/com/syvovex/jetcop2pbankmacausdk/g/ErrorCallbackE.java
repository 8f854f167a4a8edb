package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the linked account is removed.
 */
public interface ErrorCallbackE {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
