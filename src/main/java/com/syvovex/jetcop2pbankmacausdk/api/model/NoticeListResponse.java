/*
 * Envelope response whose JSON array noticeList becomes a list of single-language Notice items.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class NoticeListResponse extends ResponseEnvelope {
    @SerializedName("noticeList")
    public List<Notice> notices;
}
