/*
 * Sends p2pid alone with the envelope; the class adds no validation or default values.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class P2pIdQueryRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;
}
