/*
 * Envelope request with p2pid, requestId and groupId, all plain strings that Gson fills only when
 * their keys appear.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class GroupRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("requestId")
    public String requestId;

    @SerializedName("groupId")
    public String groupId;
}
