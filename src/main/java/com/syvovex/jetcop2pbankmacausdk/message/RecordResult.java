/*
 * Holds a ReadResponse together with the HTTP code and the httpOk, hashValid and success flags
 * handed over by RecordQuery.submit.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ReadResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class RecordResult extends BaseResponse<ReadResponse> {

    public RecordResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, ReadResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
