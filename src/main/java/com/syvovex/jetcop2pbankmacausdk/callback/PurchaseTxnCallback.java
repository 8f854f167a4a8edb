/*
 * Returns one PurchasePymTxn with a message on success, or a PathException with a message on
 * failure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.api.model.PurchasePymTxn;

public interface PurchaseTxnCallback {


    void onResult(PurchasePymTxn txn, String message);

    void onError(PathException error, String message);

}
