/*
 * Gson model for a token reply holding p2pid, tokenId, regCode and pinMsgId, the same first four
 * keys as the registration replies.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * Response model for P2P token operations.
 */
public class P2pTokenResponse extends ResponseEnvelope {

    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("regCode")
    public String registrationCode;

    @SerializedName("pinMsgId")
    public String pinMessageId;

    /**
     * Gson can build an instance here, and keys missing from the JSON leave their fields null.
     */
    public P2pTokenResponse() {
        // Empty default constructor
    }
}
