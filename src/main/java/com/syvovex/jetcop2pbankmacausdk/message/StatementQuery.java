package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeMainListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdQueryRequest;

import javax.crypto.SecretKey;

/**
 * Sends a P2pIdQueryRequest and wraps the NoticeMainListResponse reply in a StatementResult.
 */
public class StatementQuery extends P2pRequest<P2pIdQueryRequest, NoticeMainListResponse> {

    private String accountNo;

    /**
     * Builder state is copied once, so later builder changes do not reach this query. The
     * SecretKey given to setKey becomes secretKey, and the String given to setSessionId becomes
     * accountNo.
     */
    public StatementQuery(StatementQueryBuilder builder) throws CryptoException {
        responseClass = NoticeMainListResponse.class;
        appId = builder.appId;
        serialNumber = builder.userId;
        secretKey = builder.sessionId;
        requestData = builder.request;
        accountNo = builder.key;
    }

    /**
     * Returns null when send returns null. The status fields are read only after send returns, so
     * the result carries what that call left in them.
     */
    public StatementResult submit(String url) throws CryptoException {
        NoticeMainListResponse result = send(url);
        return result == null ? null : new StatementResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is accountNo, which is the String passed to the builder's
     * setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = accountNo;
        return request;
    }

    public static class StatementQueryBuilder {

        private String appId;
        private String userId;
        private SecretKey sessionId;
        private String key;
        private P2pIdQueryRequest request;

        public StatementQueryBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public StatementQueryBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored in key, which the query copies to accountNo.
         */
        public StatementQueryBuilder setSessionId(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stored in sessionId, which the query copies to secretKey.
         */
        public StatementQueryBuilder setKey(SecretKey sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public StatementQueryBuilder setRequest(P2pIdQueryRequest request) {
            this.request = request;
            return this;
        }

        public StatementQuery build() throws CryptoException {
            return new StatementQuery(this);
        }
    }
}
