/*
 * Request carrying one account's number, type and currency plus an action string, alongside the
 * inherited envelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class AccountActionRequest extends BaseEnvelope {
    /**
     * The JSON key is lowercase "p2pid", so renaming the Java field does no harm, but changing the
     * key does.
     */
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("action")
    public String action;

    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("accountType")
    public String accountType;

    @SerializedName("currency")
    public String currency;
}
