package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TcVersionRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.AppExpiryResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request that sends a TcVersionRequest body and expects an AppExpiryResponse. Build it with
 * ListRequestBuilder.
 */
public class ListRequest2 extends P2pRequest<TcVersionRequest, AppExpiryResponse> {
    private String remark;

    public ListRequest2(ListRequestBuilder builder) throws CryptoException {
        super();
        // Must equal the second type argument, because send returns an AppExpiryResponse.
        this.responseClass = AppExpiryResponse.class;

        // Values are copied from the builder unchecked, and uncalled setters leave null.
        this.appId = builder.host;
        this.serialNumber = builder.user;
        this.secretKey = builder.key;
        this.requestData = builder.type;
        this.remark = builder.reference;
    }

    /**
     * Null from send yields null, so callers check it. The flags are read after send has returned.
     */
    public ListResponse2 submit(String url) throws CryptoException {
        AppExpiryResponse response = send(url);
        return response == null ? null : new ListResponse2(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The reference goes out as sessionId, and a new envelope is built per call.
        request.sessionId = this.remark;
        return request;
    }

    public static class ListRequestBuilder {
        private String host;
        private String user;
        private SecretKey key;
        private TcVersionRequest type;
        private String reference;

        public ListRequestBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public ListRequestBuilder setUser(String user) {
            this.user = user;
            return this;
        }

        public ListRequestBuilder setReference(String reference) {
            this.reference = reference;
            return this;
        }

        public ListRequestBuilder setKey(SecretKey key) {
            this.key = key;
            return this;
        }

        public ListRequestBuilder setType(TcVersionRequest type) {
            this.type = type;
            return this;
        }

        /**
         * Can throw CryptoException from the constructor.
         */
        public ListRequest2 build() throws CryptoException {
            return new ListRequest2(this);
        }
    }
}
