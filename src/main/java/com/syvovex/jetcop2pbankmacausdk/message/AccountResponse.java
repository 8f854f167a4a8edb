/*
 * Pairs a ConfirmResponse body with the HTTP code and the HTTP-ok, hash-valid and success flags,
 * passing all five unchanged to BaseResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.ConfirmResponse;

public class AccountResponse extends BaseResponse<ConfirmResponse> {
    public AccountResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                           ConfirmResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
