package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onResponse when the service is terminated for this user.
 */
public interface SettingTerminateCallback {
    void onResponse(String message);

    void onErrorResponse(PathException error, String message);
}
