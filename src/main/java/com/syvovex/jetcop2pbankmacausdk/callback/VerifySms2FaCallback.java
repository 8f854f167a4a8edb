package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the SMS code of a 2FA re-registration is right.
 */
public interface VerifySms2FaCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
