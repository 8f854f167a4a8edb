/*
 * Envelope response that splits payment requests into pendingList and completeList, each a list of
 * PaymentRequestDetail; either list is null when its key is absent.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

/**
 * Response for payment request list.
 */
public class PaymentRequestListResponse extends ResponseEnvelope {
    @SerializedName("pendingList")
    public List<PaymentRequestDetail> pendingList;

    @SerializedName("completeList")
    public List<PaymentRequestDetail> completeList;
}
