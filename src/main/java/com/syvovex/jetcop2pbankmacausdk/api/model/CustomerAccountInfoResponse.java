/*
 * Envelope response with a mobile number and the JSON array customerAcList, which Gson turns into
 * a list of CustomerAccount2 elements.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class CustomerAccountInfoResponse extends ResponseEnvelope {
    @SerializedName("mobileNo")
    public String mobileNo;

    @SerializedName("customerAcList")
    public List<CustomerAccount2> customerAccounts;
}
