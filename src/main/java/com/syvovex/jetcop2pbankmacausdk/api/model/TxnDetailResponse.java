/*
 * Gson model for a transaction detail reply that reads only the txnId key.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class TxnDetailResponse extends ResponseEnvelope {
    @SerializedName("txnId")
    public String txnId;
}
