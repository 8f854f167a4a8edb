/*
 * Carries the current mobilePin and a newMobilePin together with p2pid, token, alias and OTP, so
 * both PIN values travel in the same JSON body.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class ChangePinRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mobilePin")
    public String mobilePin;

    @SerializedName("newMobilePin")
    public String newMobilePin;

    @SerializedName("otp")
    public String otp;
}
