package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the server accepts a payment to a friend for sending.
 */
public interface ErrorCallbackP {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
