package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.util.List;

public class CustomerAccountListResponse2 extends ResponseEnvelope {
    /**
     * Elements are CustomerAccountEntry; the list is null if "customerAcList" is missing.
     */
    @SerializedName("customerAcList")
    public List<CustomerAccountEntry> customerAccounts;

    /** The re-registering user's p2pId; null if "p2pid" is missing. */
    @SerializedName("p2pid")
    public String p2pId;
}
