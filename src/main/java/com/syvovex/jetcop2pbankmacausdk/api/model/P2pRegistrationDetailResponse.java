/*
 * Gson model for a registration detail reply. It has the same keys and field names as
 * P2pRegistrationResponse: identifiers and registration code, the PIN message id, the mobile
 * number, the two account fields, the default flags and last login time.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * Response DTO for P2P registration detail operations.
 */
public class P2pRegistrationDetailResponse extends ResponseEnvelope {

    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("regCode")
    public String registrationCode;

    @SerializedName("pinMsgId")
    public String pinMessageId;

    @SerializedName("p2pMobileNo")
    public String p2pMobileNumber;

    @SerializedName("hkdAcc")
    public String hkdAccount;

    @SerializedName("mopAcc")
    public String mopAccount;

    @SerializedName("isDefaultRecAcc")
    public String isDefaultReceiveAccount;

    @SerializedName("isDefaultPayAcc")
    public String isDefaultPayAccount;

    /**
     * Holds a separate flag from isDefaultPayAcc, so both keys are read independently and neither
     * one fills in the other.
     */
    @SerializedName("isServerSetDefPayAcc")
    public String isServerSetDefaultPayAccount;

    @SerializedName("lastLoginTime")
    public String lastLoginTime;
}
