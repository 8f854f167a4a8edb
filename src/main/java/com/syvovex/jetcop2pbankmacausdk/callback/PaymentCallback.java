package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. The transaction number and the payment details
 * ("exchangeRate|balance|account") of a transfer to one's own account.
 */
public interface PaymentCallback {
    void onSuccess(String txnNumber, String paymentInfo);

    void onFailure(PathException error, String message);
}
