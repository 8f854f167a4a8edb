/*
 * Holds an ExitResponse together with the HTTP code and the httpOk, hashValid and success flags
 * passed in by DetailQuery.submit.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ExitResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class DetailResult extends BaseResponse<ExitResponse> {

    public DetailResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, ExitResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
