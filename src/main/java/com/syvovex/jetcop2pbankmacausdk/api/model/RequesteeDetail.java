/*
 * One requestee's line in a group request, held in PaymentRequestDetail's list; because it extends
 * ResponseEnvelope, Gson also reads the inherited envelope fields from each array element when
 * they are present.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * Requestee entry for group payment requests.
 */
public class RequesteeDetail extends ResponseEnvelope{
    @SerializedName("requesteeMobileNo")
    public String requesteeMobileNo;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("status")
    public String status;

    @SerializedName("isReminded")
    public String isReminded;

    @SerializedName("txnId")
    public String txnId;
}
