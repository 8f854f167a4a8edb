/*
 * Transfer body with p2pid, token, nickname, receiver mobile number, amount, currency, alias, PIN,
 * OTP, senderCode, requestId and remarks. Its keys are BankTransferRequest's keys without
 * bankCode.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TransferFullRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("receiverMobileNo")
    public String receiverMobileNo;

    /**
     * Amount and currency are separate strings; nothing here pairs them or parses the amount, so
     * the caller must set both consistently.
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
}
