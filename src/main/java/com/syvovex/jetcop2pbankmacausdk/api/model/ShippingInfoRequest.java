/*
 * Gson-mapped shipping name, phone, email and address strings on top of ResponseEnvelope's
 * inherited fields; any absent key leaves its field null.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class ShippingInfoRequest extends ResponseEnvelope {
    @SerializedName("shippingName")
    public String shippingName;

    @SerializedName("shippingPhone")
    public String shippingPhone;

    @SerializedName("shippingEmail")
    public String shippingEmail;

    @SerializedName("shippingAddress")
    public String shippingAddress;
}
