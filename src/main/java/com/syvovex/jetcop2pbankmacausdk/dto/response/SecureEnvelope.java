package com.syvovex.jetcop2pbankmacausdk.dto.response;

import com.google.gson.annotations.SerializedName;

/**
 * JOM envelope with alias, session key, data and hash.
 */
public class SecureEnvelope {
    @SerializedName("sessionKey")
    public String sessionKey;

    @SerializedName("data")
    public String data;

    @SerializedName("alias")
    public String alias;

    /**
     * The hash travels beside data as a plain string. This class stores it and performs no check.
     */
    @SerializedName("hash")
    public String hash;
}
