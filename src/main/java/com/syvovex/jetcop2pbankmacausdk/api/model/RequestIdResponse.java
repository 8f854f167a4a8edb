/*
 * Gson model for a reply that adds only a request id to the envelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class RequestIdResponse extends ResponseEnvelope {
    @SerializedName("requestId")
    public String requestId;

    public RequestIdResponse() {

    }
}
