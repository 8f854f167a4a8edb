package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the SMS code of a 2FA registration is right.
 */
public interface Verify2FaSmsCallback {
    void onSuccess(String message);

    void onFailure(PathException error, String message);
}
