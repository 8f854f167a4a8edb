/*
 * Request carrying an OTP and a web PIN index. The field is spelled webpinindex but serializes as
 * webpinIndex.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class OtpWebpinRequest extends BaseEnvelope {
    @SerializedName("otp")
    public String otp;

    @SerializedName("webpinIndex")
    public String webpinindex;

    public OtpWebpinRequest() {
    }
}
