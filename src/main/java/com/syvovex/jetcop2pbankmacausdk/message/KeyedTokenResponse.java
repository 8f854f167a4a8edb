/*
 * Carries a SessionIdInfoResponse result together with the SecretKey of the sending request, so
 * the session id and its key can be read from one object.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.SessionIdInfoResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

import javax.crypto.SecretKey;

public class KeyedTokenResponse extends BaseResponse<SessionIdInfoResponse> {

    /**
     * Not part of the parsed reply. It is set only by the constructor and is never reassigned
     * here.
     */
    private SecretKey secretKey;

    public KeyedTokenResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, SessionIdInfoResponse result, SecretKey secretKey) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
        this.secretKey = secretKey;
    }

    public String getSessionId() {
        return data.sessionId;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

}
