/*
 * Search request with p2pid, typePayment, dateSearch, remarksSearch, page and type. dateSearch is
 * a plain string, so its date format is whatever the caller supplies, and no parsing happens here.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class PaymentSearchRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("typePayment")
    public String typePayment;

    @SerializedName("dateSearch")
    public String dateSearch;

    @SerializedName("remarksSearch")
    public String remarksSearch;

    @SerializedName("page")
    public String page;

    @SerializedName("type")
    public String type;
}
