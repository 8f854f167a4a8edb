package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the accounts chosen in a 2FA registration are linked.
 */
public interface Nickname2FaCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
