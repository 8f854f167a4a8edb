package com.syvovex.jetcop2pbankmacausdk.g;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.util.List;

/**
 * Called on the UI thread. One page of the transaction history: the pending payments, the
 * completed ones of the page, and a status.
 */
public interface ListResultCallbackS {
    void onSuccess(List<TxnInfo> pending, List<TxnInfo> complete, String message);

    void onFailure(PathException error, String message);
}
