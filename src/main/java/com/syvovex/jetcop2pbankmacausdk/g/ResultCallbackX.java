package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. A cancelled payment: its transaction id, its status and a message.
 */
public interface ResultCallbackX {
    void onSuccess(String txnId, String status, String message);

    void onError(PathException error, String message);
}
