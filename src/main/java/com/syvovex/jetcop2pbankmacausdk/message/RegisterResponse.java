/*
 * Wraps a TxnInfoKeyResponse from RegisterRequest and exposes its txnInfoKey beside BaseResponse's
 * status flags.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnInfoKeyResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class RegisterResponse  extends BaseResponse<TxnInfoKeyResponse>{
    public RegisterResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, TxnInfoKeyResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
    }
    /**
     * Returns the key string exactly as received, with no decoding or null check.
     */
    public String getTxnInfoKey() {
        return this.data.txnInfoKey;
    }
}
