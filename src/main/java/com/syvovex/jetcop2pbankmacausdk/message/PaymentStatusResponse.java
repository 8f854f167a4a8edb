/*
 * Wraps a TxnDetailResponse from PaymentStatusRequest and exposes only its txnId, next to the base
 * class's status flags.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnDetailResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class PaymentStatusResponse  extends BaseResponse<TxnDetailResponse>{
    public PaymentStatusResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, TxnDetailResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
    }
    /**
     * Returns the id as the server sent it, with no conversion or null check.
     */
    public String getTxnId() {
        return this.data.txnId;
    }
}
