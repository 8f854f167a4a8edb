/*
 * Passes the NoDataResponse and its HTTP code, HTTP flag, hash flag and success flag to
 * BaseResponse, and adds nothing further.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.NoDataResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class RegistrationResponse extends BaseResponse<NoDataResponse> {
    public RegistrationResponse(int httpResponseCode, boolean httpOk, boolean validHash, boolean success, NoDataResponse content) {
        super(httpResponseCode, httpOk, validHash, success, content);
    }

}
