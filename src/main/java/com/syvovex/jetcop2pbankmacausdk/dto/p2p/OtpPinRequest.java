/*
 * Request carrying web PIN index, OTP, mobile PIN and alias on top of BaseEnvelope. It has the
 * same four keys as OtpPinAliasRequest.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

/**
 * Request DTO for OTP/PIN operations.
 */
public class OtpPinRequest extends BaseEnvelope {

    @SerializedName("webpinIndex")
    public String webpinIndex;

    @SerializedName("otp")
    public String otp;

    @SerializedName("mobilePin")
    public String mobilePin;

    @SerializedName("alias")
    public String alias;
}
