/*
 * Envelope response carrying four strings, p2pid, tokenId, regCode and pinMsgId, with the same
 * JSON shape as P2pRegistrationResult.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class P2pRegistrationResponse2 extends ResponseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("regCode")
    public String regCode;

    @SerializedName("pinMsgId")
    public String pinMsgId;
}
