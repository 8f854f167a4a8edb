/*
 * Returns a payment transaction key with an untyped Object and a message, or a PathException with
 * a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface PaymentTxnCallback {


    void onResult(String paymentTxnKey,  Object paymentTxnDTO, String message);

    void onError(PathException error, String message);

}
