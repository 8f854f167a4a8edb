/*
 * Gson model for a reply carrying one purchase transaction under the syvovexPymObject key.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class PurchaseTxnResponse extends ResponseEnvelope {
    @SerializedName("syvovexPymObject")
    public PurchasePymTxn purchaseTxn;
}
