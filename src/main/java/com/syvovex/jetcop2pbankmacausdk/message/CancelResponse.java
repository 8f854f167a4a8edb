/*
 * Passes the SimpleAckResponse and its four status values straight to BaseResponse and adds no
 * accessors of its own.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.SimpleAckResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class CancelResponse extends BaseResponse<SimpleAckResponse> {
    public CancelResponse(int httpResponseCode, boolean httpOk, boolean validHash, boolean success, SimpleAckResponse content) {
        super(httpResponseCode, httpOk, validHash, success, content);
    }
}
