/*
 * Shared base of reply models such as AccountDetailResponse, holding the response code, timestamp,
 * filler and a payload string. Subclasses add their own keys, and Gson fills these inherited
 * fields from the same JSON object.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base response payload.
 */
public class ResponseEnvelope {
    /**
     * The result code arrives as a string under the rc key, so callers compare text values, not
     * numbers.
     */
    @SerializedName("rc")
    public String responseCode;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("filler")
    public String filler;

    @SerializedName("payload")
    public String payload;
}
