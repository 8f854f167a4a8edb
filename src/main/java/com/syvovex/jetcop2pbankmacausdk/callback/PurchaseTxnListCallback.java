/*
 * Returns purchase transactions split into two Lists, the completed ones first and the pending
 * ones second, plus a message; failures arrive as a PathException with a string.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.api.model.PurchasePymTxn;

import java.util.List;

public interface PurchaseTxnListCallback {
    void onResult(List<PurchasePymTxn> completeTxns,  List<PurchasePymTxn> pendingTxns,String message);

    void onError(PathException error, String bash64Thumbnail);
}
