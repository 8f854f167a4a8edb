/*
 * Envelope with just p2pid; its JSON matches that of every other P2pId-named request class here.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class P2pIdOnlyRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;
}
