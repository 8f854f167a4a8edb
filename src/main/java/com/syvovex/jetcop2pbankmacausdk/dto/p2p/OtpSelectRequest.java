/*
 * Sends an OTP, an action, a webpinIndex and a list of SelectedAccount entries; unlike most
 * requests here, it has no p2pid key.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

import java.util.List;

public class OtpSelectRequest extends BaseEnvelope {
    @SerializedName("otp")
    public String otp;

    /**
     * An empty list is written as [], while a default Gson instance drops a null list entirely.
     */
    @SerializedName("selectedAcc")
    public List<SelectedAccount> selectedAcc;

    @SerializedName("action")
    public String action;

    @SerializedName("webpinIndex")
    public String webpinIndex;
}
