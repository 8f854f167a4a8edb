/*
 * Holds the HTTP code, status flags and parsed AckResponse2 from StatusRequest.submit, and adds no
 * getters beyond those BaseResponse provides.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.AckResponse2;

public class StatusResponse extends BaseResponse<AckResponse2> {

    public StatusResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, AckResponse2 data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
