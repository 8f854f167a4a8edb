package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ServerTimeResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Wraps a ServerTimeResponse result. Its only getter, getServerTime, returns the result's
 * serverTime field.
 */
public class InfoResponse extends BaseResponse<ServerTimeResponse> {

    public InfoResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, ServerTimeResponse result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }

    public String getServerTime() {
        return data.serverTime;
    }
}
