/*
 * Gson model for a reply that carries both completed and pending purchase transactions as lists of
 * PurchasePymTxn.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class TxnListResponse extends ResponseEnvelope {
    @SerializedName("txnHistoryList")
    public List<PurchasePymTxn> txnHistory;

    /**
     * Reads either the plain key or the variant with a trailing space, and writes the plain key.
     */
    @SerializedName(value = "txnPendingList", alternate = {"txnPendingList "})
    public List<PurchasePymTxn> pendingTxns;
}
