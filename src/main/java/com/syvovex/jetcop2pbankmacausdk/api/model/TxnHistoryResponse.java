/*
 * Gson model for a transaction history reply: a list of purchase transactions plus their count.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class TxnHistoryResponse extends ResponseEnvelope {
    @SerializedName("txnHistoryList")
    public List<PurchasePymTxn> txnHistoryList;
    /**
     * The count stays a string and is read apart from the list, so it need not equal the list
     * size.
     */
    @SerializedName("noOfTxn")
    public String txnCount;
}
