/*
 * Sends p2pid, a type and a page; unlike PageRequest, the page key here is "page" rather than
 * "pageNum".
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class PageTypeRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("type")
    public String type;

    @SerializedName("page")
    public String page;
}
