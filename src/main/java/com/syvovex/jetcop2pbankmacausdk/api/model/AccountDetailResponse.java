/*
 * Gson model for an account detail reply: the envelope fields inherited from ResponseEnvelope plus
 * transaction id, status, mobile number, the hkdAcc and mopAcc account fields, the default-account
 * flags and last login time, all kept as strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class AccountDetailResponse extends ResponseEnvelope {
    @SerializedName("txnId")
    public String txnId;

    @SerializedName("status")
    public String status;

    @SerializedName("p2pMobileNo")
    public String p2pMobileNumber;

    @SerializedName("hkdAcc")
    public String hkdAccount;

    @SerializedName("mopAcc")
    public String mopAccount;

    /**
     * Both default flags stay text, so callers compare the string values themselves because
     * nothing here turns them into booleans.
     */
    @SerializedName("isDefaultRecAcc")
    public String isDefaultReceiveAccount;

    @SerializedName("isDefaultPayAcc")
    public String isDefaultPayAccount;

    @SerializedName("lastLoginTime")
    public String lastLoginTime;
}
