/*
 * Envelope request naming a p2pid, an acqId and a keyIndex; keyIndex is sent as a string, not as a
 * number.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class AcqKeyRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("acqId")
    public String acqId;

    @SerializedName("keyIndex")
    public String keyIndex;
}
