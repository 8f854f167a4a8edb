/*
 * Request that binds a p2pid using an OTP, alias and mobile PIN. It has the same four keys as
 * P2pOtpRequest.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class P2pBindRequest extends BaseEnvelope {

    @SerializedName("otp")
    public String otp;

    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mobilePin")
    public String mobilePin;

    public P2pBindRequest() {
    }
}
