package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread: onSuccess when the maintenance notices are read and cached.
 */
public interface MaintenanceCallback {
    void onSuccess(String extra);

    void onError(PathException error, String extra);
}
