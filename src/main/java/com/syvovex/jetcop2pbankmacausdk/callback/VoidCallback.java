package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. onSuccess when the soft token of a registration is provisioned on this
 * device.
 */
public interface VoidCallback {
    void onSuccess();

    void onError(PathException error);
}
