package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.UpdateResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdCheckRequest;

import javax.crypto.SecretKey;

/**
 * Sends a P2pIdCheckRequest and wraps the UpdateResponse reply in a LimitResult.
 */
public class LimitQuery extends P2pRequest<P2pIdCheckRequest, UpdateResponse> {

    private String accountNo;

    /**
     * Builder state is copied once. The SecretKey given to setKey becomes secretKey, and the
     * String given to setSessionId becomes accountNo.
     */
    public LimitQuery(LimitQueryBuilder builder) throws CryptoException {
        responseClass = UpdateResponse.class;
        appId = builder.appId;
        serialNumber = builder.userId;
        secretKey = builder.sessionId;
        requestData = builder.request;
        accountNo = builder.key;
    }

    /**
     * Returns null when send returns null. The status fields are read after send returns, so they
     * belong to this call.
     */
    public LimitResult submit(String url) throws CryptoException {
        UpdateResponse result = send(url);
        return result == null ? null : new LimitResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is accountNo, taken from the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = accountNo;
        return request;
    }

    public static class LimitQueryBuilder {

        private String appId;
        private String userId;
        private SecretKey sessionId;
        private String key;
        private P2pIdCheckRequest request;

        public LimitQueryBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public LimitQueryBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored in key, which becomes accountNo.
         */
        public LimitQueryBuilder setSessionId(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stored in sessionId, which becomes secretKey.
         */
        public LimitQueryBuilder setKey(SecretKey sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public LimitQueryBuilder setRequest(P2pIdCheckRequest request) {
            this.request = request;
            return this;
        }

        public LimitQuery build() throws CryptoException {
            return new LimitQuery(this);
        }
    }
}
