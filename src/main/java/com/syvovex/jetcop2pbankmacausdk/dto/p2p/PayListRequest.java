/*
 * Sends p2pid, an action and a list of ContactEntry items; an empty list is written as [] in the
 * JSON.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

import java.util.List;

public class PayListRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("action")
    public String action;

    @SerializedName("payList")
    public List<ContactEntry> payList;
}
