/*
 * Holds four string fields that every request class here inherits, so Gson writes them beside each
 * subclass's own keys.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.common;

import com.google.gson.annotations.SerializedName;

public class BaseEnvelope {
    @SerializedName("refOwner")
    public String refOwner;

    @SerializedName("payload")
    public String payload;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("filler")
    public String filler;
}
