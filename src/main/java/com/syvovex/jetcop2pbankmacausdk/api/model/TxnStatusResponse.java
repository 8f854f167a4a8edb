/*
 * Gson model for a transaction status reply: id, type, mobile number, amount, currency, status and
 * time on top of the envelope fields. It is a subset of PendingTxnResponse, with the same keys.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * Response payload for transaction status requests.
 */
public class TxnStatusResponse extends ResponseEnvelope {
    @SerializedName("txnId")
    public String txnId;

    /**
     * The JSON key is type, and the field is named txnType here because the key is so generic.
     */
    @SerializedName("type")
    public String txnType;

    @SerializedName("mobileNo")
    public String mobileNumber;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("status")
    public String status;

    @SerializedName("dateTime")
    public String dateTime;
}
