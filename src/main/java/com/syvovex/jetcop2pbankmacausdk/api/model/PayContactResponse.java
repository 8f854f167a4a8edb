/*
 * Same payList-to-PayContact mapping as PayContactListResponse, under a separate type name.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class PayContactResponse extends ResponseEnvelope {
    @SerializedName("payList")
    public List<PayContact> payList;
}
