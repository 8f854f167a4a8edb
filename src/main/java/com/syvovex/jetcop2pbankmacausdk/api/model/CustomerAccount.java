/*
 * Gson model for one customer account entry, holding its number, type and currency as strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

public class CustomerAccount {
    @SerializedName("accountNo")
    public String accountNumber;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;

    public CustomerAccount() {

    }
}
