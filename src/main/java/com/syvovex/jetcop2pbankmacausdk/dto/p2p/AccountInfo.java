/*
 * Gson model for one account entry sent in requests, with the same three keys as CustomerAccount.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    @SerializedName("accountType")
    public String accountType;

    @SerializedName("accountNo")
    public String accountNumber;

    @SerializedName("currency")
    public String currency;

    public AccountInfo() {
    }
}
