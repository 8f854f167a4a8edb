/*
 * Pairs a parsed P2pTokenResponse with the HTTP code and status flags given to BaseResponse. The
 * four getters return p2pId, tokenId, registrationCode and pinMessageId unchanged.
 * HistoryRequest2.submit creates one only when send returned a reply.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pTokenResponse;

public class HistoryResponse2 extends BaseResponse<P2pTokenResponse> {

    public HistoryResponse2(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, P2pTokenResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    public String getP2pId() {
        return data.p2pId;
    }

    public String getTokenId() {
        return data.tokenId;
    }

    public String getRegistrationCode() {
        return data.registrationCode;
    }

    public String getPinMessageId() {
        return data.pinMessageId;
    }
}
