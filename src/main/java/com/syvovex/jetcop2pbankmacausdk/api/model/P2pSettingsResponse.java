/*
 * Envelope response with every key of P2pSettingsSummary plus isDefaultPayAcc,
 * isServerSetDefPayAcc and isUpgraded; each value is a String, so a missing key reads as null.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class P2pSettingsResponse extends ResponseEnvelope {
    @SerializedName("p2pMobileNo")
    public String p2pMobileNo;

    @SerializedName("hkdAcc")
    public String hkdAccount;

    @SerializedName("mopAcc")
    public String mopAccount;

    @SerializedName("isDefaultRecAcc")
    public String isDefaultRecAccount;

    /**
     * Kept as unparsed text; any date handling happens wherever the field is read.
     */
    @SerializedName("lastLoginTime")
    public String lastLoginTime;

    @SerializedName("isDefaultPayAcc")
    public String isDefaultPayAccount;

    @SerializedName("isServerSetDefPayAcc")
    public String isServerSetDefaultPayAccount;

    @SerializedName("isUpgraded")
    public String isUpgraded;
}
