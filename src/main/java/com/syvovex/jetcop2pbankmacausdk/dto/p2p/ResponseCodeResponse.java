/*
 * Envelope with an "rc" string; because it is not a SignedData subtype, it cannot serve as a
 * ResponseEnvelope body.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class ResponseCodeResponse extends BaseEnvelope {
    @SerializedName("rc")
    public String responseCode;
}
