/*
 * Gson model for a pending transaction reply: type, counterparty mobile number, amount and
 * currency, status, remaining days, time, sender code details, remarks and request id, every value
 * kept as a string.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class PendingTxnResponse extends ResponseEnvelope {
    @SerializedName("txnId")
    public String txnId;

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

    /**
     * The day count arrives as text, so any arithmetic on it needs an explicit parse by the
     * caller.
     */
    @SerializedName("remainingDay")
    public String remainingDay;

    @SerializedName("dateTime")
    public String dateTime;

    @SerializedName("senderCode")
    public String senderCode;

    /**
     * This flag is a string, so callers decide from its text whether senderCode has to be
     * supplied.
     */
    @SerializedName("senderCodeRequired")
    public String senderCodeRequired;

    @SerializedName("remarks")
    public String remarks;

    @SerializedName("requestId")
    public String requestId;
}
