/*
 * Gson model for a customer lookup reply: envelope fields plus the matched accounts, the p2pid and
 * the mobile number.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

/**
 * Response payload for customer account lookup.
 */
public class CustomerLookupResponse extends ResponseEnvelope {

    /**
     * Shares the customerAcList key with CustomerAccountListResponse but reads each entry as
     * CustomerAccount.
     */
    @SerializedName("customerAcList")
    public List<CustomerAccount> customerAccounts;

    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("mobileNo")
    public String mobileNumber;
}
