/*
 * Wraps a LoadingResponse reply and adds nothing beyond the base getters; its third and fourth
 * arguments pass through as hashValid and success.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.LoadingResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class TransferResponse extends BaseResponse<LoadingResponse> {
    public TransferResponse(int returnCode, boolean httpStatus, boolean isVaild, boolean isHashValid, LoadingResponse rawData) {
        super(returnCode, httpStatus, isVaild, isHashValid, rawData);
    }
}
