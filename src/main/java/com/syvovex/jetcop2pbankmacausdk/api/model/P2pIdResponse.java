/*
 * Gson model for a reply that adds only the p2pid string to the inherited envelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * Response payload containing registered P2P identifier.
 */
public class P2pIdResponse extends ResponseEnvelope {

    @SerializedName("p2pid")
    public String p2pId;
}
