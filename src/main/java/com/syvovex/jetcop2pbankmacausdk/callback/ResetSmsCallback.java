package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the SMS code of a PIN reset is right.
 */
public interface ResetSmsCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
