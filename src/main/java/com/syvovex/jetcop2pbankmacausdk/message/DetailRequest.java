/*
 * Sends one call whose body is an EmptyRequest and whose reply is a BankListResponse. Callers set
 * up DetailRequestBuilder, call build, and then call submit with the target URL. submit relies on
 * the inherited send and, for a non-null reply, returns a DetailResponse2 holding the reply and
 * the four status fields. The envelope comes from createEnvelope.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.EmptyRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.BankListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class DetailRequest extends P2pRequest<EmptyRequest, BankListResponse> {
    private String sessionId;

    /**
     * Assigns the builder's values directly, without checks, so unset ones stay null.
     * responseClass is set to BankListResponse to agree with the type argument. The
     * CryptoException in the signature can arise only from super(), as every other line is an
     * assignment.
     */
    public DetailRequest(DetailRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = BankListResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * If send returns null, this returns null too, so callers must handle that before reading
     * results. The status fields are taken from this request after send completes.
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
        // The session id is carried as sessionId. Each call creates a new SessionIdRequest.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class DetailRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private EmptyRequest request;
        private String sessionId;

        public DetailRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public DetailRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public DetailRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public DetailRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public DetailRequestBuilder setRequest(EmptyRequest request) {
            this.request = request;
            return this;
        }

        /**
         * A new request per call; requests from the same builder hold the same EmptyRequest
         * object.
         */
        public DetailRequest build() throws CryptoException {
            return new DetailRequest(this);
        }
    }
}
