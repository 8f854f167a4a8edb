/*
 * One-field request: p2pid on top of BaseEnvelope, with no other keys added.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class P2pIdMiscRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;
}
