/*
 * Sends p2pid, tokenId, otp and an action string with no PIN key; TokenOtpRequest has exactly the
 * same keys.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TokenOtpActionRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("otp")
    public String otp;

    @SerializedName("action")
    public String action;
}
