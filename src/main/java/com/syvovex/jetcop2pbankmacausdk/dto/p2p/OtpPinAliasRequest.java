package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

/**
 * Request payload carrying an OTP, a mobile PIN and an alias.
 */
public class OtpPinAliasRequest extends BaseEnvelope {

    @SerializedName("webpinIndex")
    public String webpinIndex;

    @SerializedName("alias")
    public String alias;

    @SerializedName("otp")
    public String otp;

    @SerializedName("mobilePin")
    public String mobilePin;

    /**
     * All fields start null. Only the fields the caller sets reach the JSON under default Gson
     * settings.
     */
    public OtpPinAliasRequest() {
    }
}
