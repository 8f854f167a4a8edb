package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.EmptyRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.BankListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request that sends an EmptyRequest body and expects a BankListResponse. It is built via
 * DetailRequestBuilder.
 */
public class DetailRequest extends P2pRequest<EmptyRequest, BankListResponse> {
    private String remark;

    public DetailRequest(DetailRequestBuilder builder) throws CryptoException {
        super();
        // Must agree with the second type argument, because send returns a BankListResponse.
        this.responseClass = BankListResponse.class;

        // Builder fields are copied unchecked, and unset ones stay null.
        this.appId = builder.host;
        this.serialNumber = builder.user;
        this.secretKey = builder.key;
        this.requestData = builder.type;
        this.remark = builder.reference;
    }

    /**
     * Null from send gives null here, so callers check first. The flags are read after send
     * completes.
     */
    public DetailResponse2 submit(String url) throws CryptoException {
        BankListResponse response = send(url);
        return response == null ? null : new DetailResponse2(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The reference is carried as sessionId. Each call creates a new SessionIdRequest.
        request.sessionId = this.remark;
        return request;
    }

    public static class DetailRequestBuilder {
        private String host;
        private String user;
        private SecretKey key;
        private EmptyRequest type;
        private String reference;

        public DetailRequestBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public DetailRequestBuilder setUser(String user) {
            this.user = user;
            return this;
        }

        public DetailRequestBuilder setReference(String reference) {
            this.reference = reference;
            return this;
        }

        public DetailRequestBuilder setKey(SecretKey key) {
            this.key = key;
            return this;
        }

        public DetailRequestBuilder setType(EmptyRequest type) {
            this.type = type;
            return this;
        }

        /**
         * Propagates CryptoException from the constructor.
         */
        public DetailRequest build() throws CryptoException {
            return new DetailRequest(this);
        }
    }
}
