/*
 * Envelope response with two lists: preMainList, read into Announcement elements, and mainList,
 * read into multilingual NoticeDetail elements.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class NoticeMainListResponse extends ResponseEnvelope {
    @SerializedName("preMainList")
    public List<Announcement> preMainList;

    @SerializedName("mainList")
    public List<NoticeDetail> mainList;
}
