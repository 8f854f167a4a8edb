/*
 * Holds an UpdateResponse together with the HTTP code and the httpOk, hashValid and success flags
 * that LimitQuery.submit supplies.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.UpdateResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class LimitResult extends BaseResponse<UpdateResponse> {

    public LimitResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, UpdateResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
