/*
 * Envelope response with four string fields, each read from the JSON key named in its
 * SerializedName annotation; any key the server omits leaves its field null.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * App expiry API response.
 */
public class AppExpiryResponse extends ResponseEnvelope {
    @SerializedName("bankName")
    public String bankName;

    @SerializedName("bankAppName")
    public String bankAppName;

    @SerializedName("expiryDate")
    public String expiryDate;

    /**
     * Held as a String, not a number, so callers must parse it before doing arithmetic.
     */
    @SerializedName("remainingDays")
    public String remainingDays;
}
