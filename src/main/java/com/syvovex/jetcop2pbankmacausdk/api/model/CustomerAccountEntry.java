/*
 * Element type of CustomerAccountListResponse2's customer list, with accountNo, accountType and
 * currency kept as strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

public class CustomerAccountEntry {
    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;
}
