/*
 * Wraps a TxnIdResponse from ReferenceRequest, offering just the transaction id beside the base
 * class's flags.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnIdResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class ReferenceResponse  extends BaseResponse<TxnIdResponse>{
    public ReferenceResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, TxnIdResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
    }
    /**
     * Passes the server's txnId through without any check or conversion.
     */
    public String getTxnId() {
        return this.data.txnId;
    }
}
