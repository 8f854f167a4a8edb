package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class P2pRegistrationResult extends ResponseEnvelope {
    /**
     * The JSON key is lowercase p2pid, and the camel-case field name plays no part in matching;
     * this type's keys are the same as P2pRegistrationResponse2's.
     */
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("regCode")
    public String regCode;

    @SerializedName("pinMsgId")
    public String pinMsgId;
}
