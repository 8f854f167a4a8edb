/*
 * Carries a ClearResponse result and the status flags from StatusQueryRequest.submit. It adds no
 * getters of its own.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ClearResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class StatusQueryResponse extends BaseResponse<ClearResponse> {

    public StatusQueryResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, ClearResponse result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }
}
