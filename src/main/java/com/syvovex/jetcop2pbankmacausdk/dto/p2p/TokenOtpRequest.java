/*
 * Has the same four keys as TokenOtpActionRequest; action is free text, so no set of allowed
 * values is enforced here.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TokenOtpRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("otp")
    public String otp;

    @SerializedName("action")
    public String action;
}
