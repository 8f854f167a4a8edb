package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.CheckResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdStatusRequest;

import javax.crypto.SecretKey;

/**
 * Sends a P2pIdStatusRequest and wraps the CheckResponse reply in a SummaryResult.
 */
public class SummaryQuery extends P2pRequest<P2pIdStatusRequest, CheckResponse> {

    private String accountNo;

    /**
     * Builder state is copied once. The SecretKey given to setKey becomes secretKey, and the
     * String given to setSessionId becomes accountNo.
     */
    public SummaryQuery(SummaryQueryBuilder builder) throws CryptoException {
        responseClass = CheckResponse.class;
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
    public SummaryResult submit(String url) throws CryptoException {
        CheckResponse result = send(url);
        return result == null ? null : new SummaryResult(httpResponseCode, httpOk, hashValid, success, result);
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

    public static class SummaryQueryBuilder {

        private String appId;
        private String userId;
        private SecretKey sessionId;
        private String key;
        private P2pIdStatusRequest request;

        public SummaryQueryBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SummaryQueryBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored in key, which becomes accountNo.
         */
        public SummaryQueryBuilder setSessionId(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stored in sessionId, which becomes secretKey.
         */
        public SummaryQueryBuilder setKey(SecretKey sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public SummaryQueryBuilder setRequest(P2pIdStatusRequest request) {
            this.request = request;
            return this;
        }

        public SummaryQuery build() throws CryptoException {
            return new SummaryQuery(this);
        }
    }
}
