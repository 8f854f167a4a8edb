/*
 * Envelope response with the same keys as P2pSettingsResponse plus isAppUpgrade; Gson leaves any
 * key the server omits as null.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class P2pUpgradeStatusResponse extends ResponseEnvelope {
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

    /**
     * Separate from isUpgraded below: each reads its own JSON key, so either one can be set
     * without the other.
     */
    @SerializedName("isAppUpgrade")
    public String isAppUpgrade;

    @SerializedName("isDefaultPayAcc")
    public String isDefaultPayAccount;

    @SerializedName("isServerSetDefPayAcc")
    public String isServerSetDefaultPayAccount;

    @SerializedName("isUpgraded")
    public String isUpgraded;
}
