/*
 * Names a txnId and a mobileNo and adds p2pid, token, alias, PIN, OTP and senderCode, so it
 * carries credential fields where TxnMobileRequest carries only p2pid, txnId and mobileNo.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TransferConfirmRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mobilePin")
    public String mobilePin;

    @SerializedName("otp")
    public String otp;

    @SerializedName("senderCode")
    public String senderCode;

    @SerializedName("txnId")
    public String txnId;

    @SerializedName("mobileNo")
    public String mobileNo;
}
