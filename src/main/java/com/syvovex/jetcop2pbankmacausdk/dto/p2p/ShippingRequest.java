/*
 * Carries p2pid, token, alias, PIN and OTP along with a shipping name, phone, email and address
 * and agreeSaveShipping. Compared with ShippingTxnRequest, it lacks txnId and shippingOption.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class ShippingRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mobilePin")
    public String mobilePin;

    @SerializedName("otp")
    public String otp;

    @SerializedName("shippingName")
    public String shippingName;

    @SerializedName("shippingPhone")
    public String shippingPhone;

    @SerializedName("shippingEmail")
    public String shippingEmail;

    @SerializedName("shippingAddress")
    public String shippingAddress;

    /**
     * Held as a String, so Gson writes it as a quoted value rather than a JSON true or false.
     */
    @SerializedName("agreeSaveShipping")
    public String agreeSaveShipping;
}
