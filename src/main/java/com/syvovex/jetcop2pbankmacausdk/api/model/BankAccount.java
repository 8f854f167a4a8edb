/*
 * Gson holder for one account's number, type and currency as strings; any key missing from the
 * JSON leaves that field null.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Bank account entry.
 */
public class BankAccount {
    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;
}
