/*
 * Thin wrapper over a PurchaseTxnResponse from LimitRequest. It exposes only its purchaseTxn,
 * alongside the status flags held by BaseResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PurchasePymTxn;
import com.syvovex.jetcop2pbankmacausdk.api.model.PurchaseTxnResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class LimitResponse extends BaseResponse<PurchaseTxnResponse> {
    public LimitResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, PurchaseTxnResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
    }

    /**
     * Returns the nested PurchasePymTxn object itself, not a copy, so changes made to it show
     * through this response.
     */
    public PurchasePymTxn getPurchaseTxn() {
        return this.data.purchaseTxn;
    }
}
