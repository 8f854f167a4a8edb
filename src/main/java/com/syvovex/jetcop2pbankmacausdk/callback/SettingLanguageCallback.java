package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onResponse when the server took the user's language.
 */
public interface SettingLanguageCallback {
    void onResponse(String message);

    void onErrorResponse(PathException error, String message);
}
