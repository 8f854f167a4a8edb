/*
 * Gson model for a reply that adds only the txnInfoKey string to the envelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class TxnInfoKeyResponse extends ResponseEnvelope {
    @SerializedName("txnInfoKey")
    public String txnInfoKey;
}
