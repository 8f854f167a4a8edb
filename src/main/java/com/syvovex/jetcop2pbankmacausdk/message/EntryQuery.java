package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PayContactListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdInfoRequest;

import javax.crypto.SecretKey;

/**
 * Sends a P2pIdInfoRequest and wraps the PayContactListResponse reply in an EntryResult.
 */
public class EntryQuery extends P2pRequest<P2pIdInfoRequest, PayContactListResponse> {

    private String accountNo;

    /**
     * Builder state is copied once. The SecretKey given to setKey becomes secretKey, and the
     * String given to setSessionId becomes accountNo.
     */
    public EntryQuery(EntryQueryBuilder builder) throws CryptoException {
        responseClass = PayContactListResponse.class;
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
    public EntryResult submit(String url) throws CryptoException {
        PayContactListResponse result = send(url);
        return result == null ? null : new EntryResult(httpResponseCode, httpOk, hashValid, success, result);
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

    public static class EntryQueryBuilder {

        private String appId;
        private String userId;
        private SecretKey sessionId;
        private String key;
        private P2pIdInfoRequest request;

        public EntryQueryBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public EntryQueryBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored in key, which becomes accountNo.
         */
        public EntryQueryBuilder setSessionId(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stored in sessionId, which becomes secretKey.
         */
        public EntryQueryBuilder setKey(SecretKey sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public EntryQueryBuilder setRequest(P2pIdInfoRequest request) {
            this.request = request;
            return this;
        }

        public EntryQuery build() throws CryptoException {
            return new EntryQuery(this);
        }
    }
}
