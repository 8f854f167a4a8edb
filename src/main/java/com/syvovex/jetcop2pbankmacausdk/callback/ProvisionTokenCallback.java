package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onResponse when the soft token is provisioned on this device.
 */
public interface ProvisionTokenCallback {
    void onResponse();

    void onErrorResponse(PathException error);
}
