/*
 * Exposes fields of the P2pRegistrationResponse2 that InquiryRequest.submit wraps, alongside the
 * status kept in BaseResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationResponse2;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class InquiryResponse extends BaseResponse<P2pRegistrationResponse2> {
    public InquiryResponse(int httpResponseCode, boolean httpOk, boolean validHash, boolean success, P2pRegistrationResponse2 content) {
        super(httpResponseCode, httpOk, validHash, success, content);
    }

    /**
     * These getters read the inherited data field without checking it for null and return each
     * string exactly as received.
     */
    public String getP2pId() {
        return this.data.p2pId;
    }

    public String getTokenId() {
        return this.data.tokenId;
    }

    public String getRegCode() {
        return this.data.regCode;
    }

    public String getPinMsgId() {
        return this.data.pinMsgId;
    }
}
