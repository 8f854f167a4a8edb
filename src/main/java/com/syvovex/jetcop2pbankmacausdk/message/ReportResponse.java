package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.RefreshResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Exposes the RefreshResponse result only through BaseResponse, with no getters of its own.
 */
public class ReportResponse extends BaseResponse<RefreshResponse> {

    public ReportResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, RefreshResponse result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }
}
