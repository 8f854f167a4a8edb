/*
 * Plain p2pid-only request: one string mapped to the JSON key p2pid.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class P2pIdRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;
}
