package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when collecting money into the default account is switched on
 * or off.
 */
public interface DefaultAccCallback {
    void onSuccess(String message);

    void onError(PathException error, String message);
}
