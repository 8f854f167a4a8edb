package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. A collected or rejected payment: its status, the date the money reaches
 * the account, and the balance details ("amount|currency|time").
 */
public interface ResultCallbackQ {
    void onSuccess(String status, String message, String data);

    void onError(PathException error, String message);
}
