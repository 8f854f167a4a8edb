/*
 * Pairs an sms string with a p2pid over the envelope; neither value is checked before
 * serialization.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class SmsRequest extends BaseEnvelope {
    @SerializedName("sms")
    public String sms;

    @SerializedName("p2pid")
    public String p2pId;
}
