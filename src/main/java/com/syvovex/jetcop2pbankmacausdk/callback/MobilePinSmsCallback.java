package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onResponse when the SMS code for a PIN change is sent.
 */
public interface MobilePinSmsCallback {
    void onResponse(String message);

    void onErrorResponse(PathException error, String message);
}
