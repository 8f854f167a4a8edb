/*
 * Pairs a parsed P2pIdResponse with the HTTP code and status flags, and exposes only its p2pId,
 * read straight from the inherited data.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pIdResponse;

public class EnquiryResponse extends BaseResponse<P2pIdResponse> {

    public EnquiryResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, P2pIdResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    public String getP2pId() {
        return data.p2pId;
    }
}
