/*
 * Account number, type and currency, used as the element type of OtpSelectRequest.selectedAcc;
 * each field is a nullable string.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;

public class SelectedAccount {
    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;
}
