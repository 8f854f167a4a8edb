/*
 * Adds emailAddress to the p2pid, tokenId, alias, mobilePin and otp set. The email is an
 * unvalidated string, so any format check must happen before the field is set.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TokenRegisterRequest extends BaseEnvelope {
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

    @SerializedName("emailAddress")
    public String emailAddress;
}
