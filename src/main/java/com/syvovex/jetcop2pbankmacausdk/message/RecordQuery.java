package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ReadResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.SmsRequest;

import javax.crypto.SecretKey;

/**
 * Sends an SmsRequest and wraps the ReadResponse reply in a RecordResult.
 */
public class RecordQuery extends P2pRequest<SmsRequest, ReadResponse> {

    private String accountNo;

    /**
     * Builder state is copied once. The SecretKey given to setKey becomes secretKey, and the
     * String given to setSessionId becomes accountNo.
     */
    public RecordQuery(RecordQueryBuilder builder) throws CryptoException {
        responseClass = ReadResponse.class;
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
    public RecordResult submit(String url) throws CryptoException {
        ReadResponse result = send(url);
        return result == null ? null : new RecordResult(httpResponseCode, httpOk, hashValid, success, result);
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

    public static class RecordQueryBuilder {

        private String appId;
        private String userId;
        private SecretKey sessionId;
        private String key;
        private SmsRequest request;

        public RecordQueryBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public RecordQueryBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stored in key, which becomes accountNo.
         */
        public RecordQueryBuilder setSessionId(String key) {
            this.key = key;
            return this;
        }

        /**
         * Stored in sessionId, which becomes secretKey.
         */
        public RecordQueryBuilder setKey(SecretKey sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public RecordQueryBuilder setRequest(SmsRequest request) {
            this.request = request;
            return this;
        }

        public RecordQuery build() throws CryptoException {
            return new RecordQuery(this);
        }
    }
}
