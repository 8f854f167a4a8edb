/*
 * Holds a CheckResponse together with the HTTP code and the httpOk, hashValid and success flags
 * that SummaryQuery.submit passes in.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.CheckResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class SummaryResult extends BaseResponse<CheckResponse> {

    public SummaryResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, CheckResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
