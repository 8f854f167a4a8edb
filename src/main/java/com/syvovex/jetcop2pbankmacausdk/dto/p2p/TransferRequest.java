/*
 * Sends p2pid, an action, the receiver's mobile number, amount, currency and txnId, all as
 * strings. Unlike TransferFullRequest, it has no token, PIN or OTP key.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TransferRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("action")
    public String action;

    @SerializedName("receiverMobileNo")
    public String receiverMobileNo;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("txnId")
    public String txnId;
}
