/*
 * Transfer request holding a p2pid and token, the receiver's mobile number, amount, currency,
 * alias, PIN, OTP, senderCode, requestId, remarks and a bankCode, plus the envelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class BankTransferRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("receiverMobileNo")
    public String receiverMobileNo;

    /**
     * Amount is a string, so its decimal format is left to the caller; nothing here parses it.
     */
    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mobilePin")
    public String mobilePin;

    @SerializedName("otp")
    public String otp;

    @SerializedName("senderCode")
    public String senderCode;

    @SerializedName("requestId")
    public String requestId;

    @SerializedName("remarks")
    public String remarks;

    /**
     * bankCode is the only key this class adds over TransferFullRequest.
     */
    @SerializedName("bankCode")
    public String bankCode;
}
