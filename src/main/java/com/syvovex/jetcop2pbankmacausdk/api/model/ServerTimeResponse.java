/*
 * Envelope response carrying serverTime as an unparsed String; converting it to a time is left to
 * callers.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * Server time API response.
 */
public class ServerTimeResponse extends ResponseEnvelope {
    @SerializedName("serverTime")
    public String serverTime;
}
