/*
 * Shipping details tied to a txnId and a shippingOption, plus p2pid, token, alias, PIN and OTP. It
 * has every key that ShippingRequest has and adds those two.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class ShippingTxnRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    @SerializedName("txnId")
    public String txnId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("mobilePin")
    public String mobilePin;

    @SerializedName("otp")
    public String otp;

    @SerializedName("shippingOption")
    public String shippingOption;

    @SerializedName("shippingName")
    public String shippingName;

    @SerializedName("shippingPhone")
    public String shippingPhone;

    @SerializedName("shippingEmail")
    public String shippingEmail;

    @SerializedName("shippingAddress")
    public String shippingAddress;

    /**
     * Held as a String, so the JSON gets a quoted value instead of a boolean, and no allowed
     * values are enforced.
     */
    @SerializedName("agreeSaveShipping")
    public String agreeSaveShipping;
}
