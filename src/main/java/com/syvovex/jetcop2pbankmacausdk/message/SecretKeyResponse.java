/*
 * Wraps a P2pRegistrationResult with the request's status flags. Each getter reads one string
 * straight from the base class's data.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationResult;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Each getter returns the result field it is named after, unchanged.
 */
public class SecretKeyResponse extends BaseResponse<P2pRegistrationResult> {

    /**
     * SecretKeyRequest.submit builds this only for a non-null result.
     */
    public SecretKeyResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, P2pRegistrationResult result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }

    public String getP2pId() {
        return data.p2pId;
    }

    public String getTokenId() {
        return data.tokenId;
    }

    public String getRegCode() {
        return data.regCode;
    }

    public String getPinMsgId() {
        return data.pinMsgId;
    }
}
