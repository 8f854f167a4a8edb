package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;

/**
 * Called on the UI thread. The user after a registration: the PIN is set and the token is active.
 */
public interface TokenDownloadCallback {
    void onSuccess(LoginResult loginResult, String message);

    void onError(PathException error, String message);
}
