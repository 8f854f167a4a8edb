package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the chosen accounts and mobile number are taken and the
 * SMS code is sent.
 */
public interface NicknameCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
