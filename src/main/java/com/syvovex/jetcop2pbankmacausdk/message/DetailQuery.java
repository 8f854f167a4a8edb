package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ExitResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.ChangePinRequest;

import javax.crypto.SecretKey;

/**
 * Sends a ChangePinRequest and wraps the ExitResponse reply in a DetailResult.
 */
public class DetailQuery extends P2pRequest<ChangePinRequest, ExitResponse> {

    private String accountNo;

    /**
     * Builder state is copied once. The SecretKey given to setKey becomes secretKey, and the
     * String given to setSessionId becomes accountNo.
     */
    public DetailQuery(DetailQueryBuilder builder) throws CryptoException {
        responseClass = ExitResponse.class;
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
    public DetailResult submit(String url) throws CryptoException {
        ExitResponse result = send(url);
        return result == null ? null : new DetailResult(httpResponseCode, httpOk, hashValid, success, result);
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

    public static class DetailQueryBuilder {

        private String appId;
        private String userId;
        private SecretKey sessionId;
        private String key;
        private ChangePinRequest request;

        public DetailQueryBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public DetailQueryBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored in key, which becomes accountNo.
         */
        public DetailQueryBuilder setSessionId(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stored in sessionId, which becomes secretKey.
         */
        public DetailQueryBuilder setKey(SecretKey sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public DetailQueryBuilder setRequest(ChangePinRequest request) {
            this.request = request;
            return this;
        }

        public DetailQuery build() throws CryptoException {
            return new DetailQuery(this);
        }
    }
}
