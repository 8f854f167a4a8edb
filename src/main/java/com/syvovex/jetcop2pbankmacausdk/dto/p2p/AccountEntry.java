/*
 * One account's number, type and currency as three JSON strings, with no envelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;

public class AccountEntry {
    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;
}
