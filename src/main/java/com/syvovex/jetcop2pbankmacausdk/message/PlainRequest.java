/*
 * Extends BaseResponse, not P2pRequest. It only holds a SimpleStatusResponse and the status flags,
 * with no getters of its own.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.SimpleStatusResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class PlainRequest extends BaseResponse<SimpleStatusResponse> {

    public PlainRequest(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, SimpleStatusResponse response) {
        super(httpCode, httpOK, hashValid, apiSuccess, response);
    }

}
