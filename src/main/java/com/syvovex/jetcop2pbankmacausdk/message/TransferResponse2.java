/*
 * Holds the HTTP code, status flags and parsed AckResponse from TransferRequest2.submit, and adds
 * no getters beyond those BaseResponse provides.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.AckResponse;

public class TransferResponse2 extends BaseResponse<AckResponse> {

    public TransferResponse2(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, AckResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
