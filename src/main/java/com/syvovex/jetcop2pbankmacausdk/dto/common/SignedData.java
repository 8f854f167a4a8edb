/*
 * Two strings that every ResponseEnvelope body carries; nothing in this class computes or checks
 * them.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.common;

import com.google.gson.annotations.SerializedName;

public class SignedData {
    @SerializedName("data")
    public String data;

    @SerializedName("hash")
    public String hash;
}
