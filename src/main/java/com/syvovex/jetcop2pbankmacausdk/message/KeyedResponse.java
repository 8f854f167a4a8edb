/*
 * Holds a SessionIdResponse result plus the SecretKey of the request that produced it, so one
 * object gives both the session id and its matching key.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.SessionIdResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

import javax.crypto.SecretKey;

public class KeyedResponse extends BaseResponse<SessionIdResponse> {

    private SecretKey secretKey;

    public KeyedResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, SessionIdResponse result, SecretKey secretKey) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
        this.secretKey = secretKey;
    }

    public String getSessionId() {
        return data.sessionId;
    }

    /**
     * Returns the key object passed to the constructor, not a copy.
     */
    public SecretKey getSecretKey() {
        return secretKey;
    }
}
