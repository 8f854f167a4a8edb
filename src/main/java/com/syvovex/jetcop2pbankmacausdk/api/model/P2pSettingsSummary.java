/*
 * Envelope response with the mobile number, both account fields, the default-receive flag and the
 * last login time, a subset of P2pSettingsResponse's keys, all strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class P2pSettingsSummary extends ResponseEnvelope {
    @SerializedName("p2pMobileNo")
    public String p2pMobileNo;

    @SerializedName("hkdAcc")
    public String hkdAccount;

    @SerializedName("mopAcc")
    public String mopAccount;

    @SerializedName("isDefaultRecAcc")
    public String isDefaultRecAccount;

    @SerializedName("lastLoginTime")
    public String lastLoginTime;
}
