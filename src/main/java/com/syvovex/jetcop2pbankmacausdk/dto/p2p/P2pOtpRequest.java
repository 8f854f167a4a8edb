/*
 * Request holding OTP, alias, p2pid and mobile PIN on top of BaseEnvelope. Its key set is
 * identical to P2pBindRequest.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class P2pOtpRequest extends BaseEnvelope {

    @SerializedName("otp")
    public String otp;

    @SerializedName("alias")
    public String alias;

    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("mobilePin")
    public String mobilePin;

    public P2pOtpRequest() {
    }
}
