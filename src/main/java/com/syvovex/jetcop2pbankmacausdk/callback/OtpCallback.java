package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the server accepts a payment to one's own account for
 * sending.
 */
public interface OtpCallback {
    void onSuccess(String message);

    void onFailure(PathException error, String message);
}
