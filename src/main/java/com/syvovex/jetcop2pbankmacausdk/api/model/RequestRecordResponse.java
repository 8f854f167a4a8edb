/*
 * Gson model for a reply whose request record comes as a single string, not a parsed object.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class RequestRecordResponse extends ResponseEnvelope {
    @SerializedName("requestRecord")
    public String requestRecord;
}
