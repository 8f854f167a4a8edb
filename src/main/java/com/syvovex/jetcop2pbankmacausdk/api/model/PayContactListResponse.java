/*
 * Envelope response mapping the JSON array payList to PayContact entries, the same shape as
 * PayContactResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class PayContactListResponse extends ResponseEnvelope {
    @SerializedName("payList")
    public List<PayContact> payList;
}
