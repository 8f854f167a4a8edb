/*
 * Exposes the pending and historic transaction lists of a transaction list reply.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PurchasePymTxn;
import com.syvovex.jetcop2pbankmacausdk.api.model.TxnListResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

import java.util.List;

public class AccountListResponse extends BaseResponse<TxnListResponse> {
    public AccountListResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, TxnListResponse rawData) {
        super(httpResponseCode, httpOk, hashValid, success, rawData);
    }
    /**
     * Returns data.pendingTxns as it stands, so the list may be null; getTransactions returns
     * data.txnHistory the same way.
     */
    public List<PurchasePymTxn> getAccounts () {
        return data.pendingTxns;
    }
    public List<PurchasePymTxn> getTransactions () {
        return data.txnHistory;
    }

}
