/*
 * Element type of CustomerAccountInfoResponse's customerAcList, reading the same three string keys
 * as CustomerAccountEntry.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

public class CustomerAccount2 {
    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;
}
