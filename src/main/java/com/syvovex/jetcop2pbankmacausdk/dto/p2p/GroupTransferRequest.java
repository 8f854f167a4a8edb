/*
 * Carries p2pid, alias, PIN, groupId, amount and remarks; unlike the other transfer requests here,
 * it has no tokenId or otp key.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class GroupTransferRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mobilePin")
    public String mobilePin;

    @SerializedName("groupId")
    public String groupId;

    @SerializedName("amount")
    public String amount;

    @SerializedName("remarks")
    public String remarks;
}
