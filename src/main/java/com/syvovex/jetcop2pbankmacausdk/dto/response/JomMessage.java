package com.syvovex.jetcop2pbankmacausdk.dto.response;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that carries a JOM envelope.
 */
public class JomMessage {
    /**
     * If the jom key is missing from the JSON, jomBody stays null.
     */
    @SerializedName("jom")
    public SecureEnvelope jomBody;
}
