/*
 * Request carrying an OTP and a web PIN index. It has the same keys as OtpWebpinRequest.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class WebpinRequest extends BaseEnvelope {
    @SerializedName("otp")
    public String otp;

    @SerializedName("webpinIndex")
    public String webpinIndex;

    public WebpinRequest() {
    }
}
