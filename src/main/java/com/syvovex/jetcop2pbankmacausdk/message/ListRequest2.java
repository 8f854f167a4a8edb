/*
 * Sends one call with a TcVersionRequest body and expects an AppExpiryResponse. A
 * ListRequestBuilder is filled and built, then submit(url) runs the inherited send. For a non-null
 * reply, submit returns a ListResponse2 wrapping the reply with the four status fields.
 * createEnvelope gives the session-id envelope.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TcVersionRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.AppExpiryResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class ListRequest2 extends P2pRequest<TcVersionRequest, AppExpiryResponse> {
    private String sessionId;

    /**
     * Stores the builder's values as given, with no checks, so absent values are null.
     * responseClass equals the AppExpiryResponse type argument. The CryptoException can only
     * originate in super(), since the other steps only assign.
     */
    public ListRequest2(ListRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = AppExpiryResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null reply from send is returned as null rather than wrapped, so callers check first. The
     * four status fields are read after send has finished.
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
        // The session id goes out as sessionId, and a new envelope is built per call.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class ListRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private TcVersionRequest request;
        private String sessionId;

        public ListRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public ListRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public ListRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public ListRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public ListRequestBuilder setRequest(TcVersionRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call returns a new request sharing the builder's TcVersionRequest reference.
         */
        public ListRequest2 build() throws CryptoException {
            return new ListRequest2(this);
        }
    }
}
