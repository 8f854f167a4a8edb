/*
 * Has the same one-key shape as P2pIdRequest and produces identical JSON; only the type differs.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class P2pIdCheckRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;
}
