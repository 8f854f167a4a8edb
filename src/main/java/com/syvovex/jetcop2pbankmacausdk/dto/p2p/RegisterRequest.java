/*
 * Registration body with p2pid, regMethod, cbAuthId, pwHash and webpinIndex. pwHash is passed
 * through as supplied; nothing in this class computes or checks a hash.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class RegisterRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("regMethod")
    public String regMethod;

    @SerializedName("cbAuthId")
    public String cbAuthId;

    @SerializedName("pwHash")
    public String pwHash;

    @SerializedName("webpinIndex")
    public String webpinIndex;
}
