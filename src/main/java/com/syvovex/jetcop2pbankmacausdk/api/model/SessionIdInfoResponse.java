/*
 * Envelope response reading the sid key into sessionId, the same shape as SessionIdResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class SessionIdInfoResponse extends ResponseEnvelope {
    @SerializedName("sid")
    public String sessionId;
}
