/*
 * Envelope response with the P2P mobile number, the hkdAcc and mopAcc values and three
 * default-account flags, all Strings mapped by Gson.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class P2pAccountSettingsResponse extends ResponseEnvelope {
    @SerializedName("p2pMobileNo")
    public String p2pMobileNo;

    @SerializedName("hkdAcc")
    public String hkdAccount;

    @SerializedName("mopAcc")
    public String mopAccount;

    @SerializedName("isDefaultRecAcc")
    public String isDefaultRecAccount;

    @SerializedName("isDefaultPayAcc")
    public String isDefaultPayAccount;

    /**
     * Field names spell out the shortened JSON keys such as isServerSetDefPayAcc; Gson matches on
     * the annotation, not on the field name.
     */
    @SerializedName("isServerSetDefPayAcc")
    public String isServerSetDefaultPayAccount;
}
