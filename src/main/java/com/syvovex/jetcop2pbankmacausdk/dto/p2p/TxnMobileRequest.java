/*
 * Pairs a txnId and a mobileNo with p2pid; TransferConfirmRequest holds these three keys plus
 * credential fields.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class TxnMobileRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("txnId")
    public String txnId;

    @SerializedName("mobileNo")
    public String mobileNo;
}
