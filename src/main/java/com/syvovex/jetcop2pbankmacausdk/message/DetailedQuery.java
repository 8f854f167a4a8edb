package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PaymentRequestListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PaymentSearchRequest;

import javax.crypto.SecretKey;

/**
 * Sends a PaymentSearchRequest and wraps the PaymentRequestListResponse reply in a DetailedResult.
 */
public class DetailedQuery extends P2pRequest<PaymentSearchRequest, PaymentRequestListResponse> {

    private String accountNo;

    /**
     * Builder state is copied once. The SecretKey given to setKey becomes secretKey, and the
     * String given to setSessionId becomes accountNo.
     */
    public DetailedQuery(DetailedQueryBuilder builder) throws CryptoException {
        responseClass = PaymentRequestListResponse.class;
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
    public DetailedResult submit(String url) throws CryptoException {
        PaymentRequestListResponse result = send(url);
        return result == null ? null : new DetailedResult(httpResponseCode, httpOk, hashValid, success, result);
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

    public static class DetailedQueryBuilder {

        private String appId;
        private String userId;
        private SecretKey sessionId;
        private String key;
        private PaymentSearchRequest request;

        public DetailedQueryBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public DetailedQueryBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored in key, which becomes accountNo.
         */
        public DetailedQueryBuilder setSessionId(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stored in sessionId, which becomes secretKey.
         */
        public DetailedQueryBuilder setKey(SecretKey sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public DetailedQueryBuilder setRequest(PaymentSearchRequest request) {
            this.request = request;
            return this;
        }

        public DetailedQuery build() throws CryptoException {
            return new DetailedQuery(this);
        }
    }
}
