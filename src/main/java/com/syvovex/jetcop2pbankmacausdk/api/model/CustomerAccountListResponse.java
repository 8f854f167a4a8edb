/*
 * Gson model for a reply carrying the customer's account list on top of the inherited envelope
 * fields.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

/**
 * Response wrapper for the customer account list.
 */
public class CustomerAccountListResponse extends ResponseEnvelope {

    /**
     * Elements are BankAccount, whereas CustomerLookupResponse maps the same key to
     * CustomerAccount, and the field is null when the key is absent.
     */
    @SerializedName("customerAcList")
    public List<BankAccount> customerAccounts;
}
