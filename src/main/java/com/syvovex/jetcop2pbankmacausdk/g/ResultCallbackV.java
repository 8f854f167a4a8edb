package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. A payment to a friend: its transaction id and the payment details
 * ("balance|availableBalance|txnDate").
 */
public interface ResultCallbackV {
    void onSuccess(String txnId, String payload);

    void onError(PathException error, String message);
}
