package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PageRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request that sends a PageRequest body and expects a NoticeListResponse. It is made through
 * HistoryRequestBuilder.
 */
public class HistoryRequest3 extends P2pRequest<PageRequest, NoticeListResponse> {
    private String remark;

    public HistoryRequest3(HistoryRequestBuilder builder) throws CryptoException {
        super();
        // Must match the second type argument, as send returns a NoticeListResponse.
        this.responseClass = NoticeListResponse.class;

        // Builder values are taken as-is; an unset value becomes null here.
        this.appId = builder.host;
        this.serialNumber = builder.user;
        this.secretKey = builder.key;
        this.requestData = builder.type;
        this.remark = builder.reference;
    }

    /**
     * Returns null when send does, so check before use. The flags are read after send returns.
     */
    public HistoryResponse3 submit(String url) throws CryptoException {
        NoticeListResponse response = send(url);
        return response == null ? null : new HistoryResponse3(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The builder's reference becomes sessionId in a newly created envelope each time.
        request.sessionId = this.remark;
        return request;
    }

    public static class HistoryRequestBuilder {
        private String host;
        private String user;
        private SecretKey key;
        private PageRequest type;
        private String reference;

        public HistoryRequestBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public HistoryRequestBuilder setUser(String user) {
            this.user = user;
            return this;
        }

        public HistoryRequestBuilder setReference(String reference) {
            this.reference = reference;
            return this;
        }

        public HistoryRequestBuilder setKey(SecretKey key) {
            this.key = key;
            return this;
        }

        public HistoryRequestBuilder setType(PageRequest type) {
            this.type = type;
            return this;
        }

        /**
         * CryptoException from the constructor passes through.
         */
        public HistoryRequest3 build() throws CryptoException {
            return new HistoryRequest3(this);
        }
    }
}
