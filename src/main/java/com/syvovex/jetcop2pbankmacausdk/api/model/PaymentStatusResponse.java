/*
 * Envelope response with a status string and checkAccDate, the same two keys PaymentRequestDetail
 * carries.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class PaymentStatusResponse extends ResponseEnvelope {
    @SerializedName("status")
    public String status;

    @SerializedName("checkAccDate")
    public String checkAccDate;
}
