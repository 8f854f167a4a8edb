/*
 * Has the same three keys as AccountEntry but is a separate type, so Java will not treat the two
 * as interchangeable.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;

public class AccountSummary {
    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;
}
