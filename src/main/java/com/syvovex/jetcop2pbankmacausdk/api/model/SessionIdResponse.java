/*
 * Reads the JSON key sid into sessionId, matching SessionIdInfoResponse field for field.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class SessionIdResponse extends ResponseEnvelope {
    @SerializedName("sid")
    public String sessionId;
}
