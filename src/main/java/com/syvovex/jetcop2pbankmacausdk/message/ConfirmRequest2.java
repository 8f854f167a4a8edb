/*
 * Submits a TxnOtpRequest through the inherited send, with the session id carried in a
 * SessionIdRequest envelope. The TxnStatusResponse that comes back is turned into a
 * ConfirmResponse. Build the request with the nested Builder, then call submit once the URL is
 * known.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnStatusResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TxnOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class ConfirmRequest2 extends P2pRequest<TxnOtpRequest, TxnStatusResponse> {

    /**
     * Not part of requestData. It reaches the server only through the envelope built in
     * createEnvelope.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // Built afresh per call from the sessionId fixed at construction, and a null id is copied
        // through unchanged.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * Builder values are copied unchecked, so unset fields remain null.
     */
    public ConfirmRequest2(Builder builder) throws CryptoException {
        super();
        // Must stay TxnStatusResponse to match the second type argument of P2pRequest.
        this.responseClass = TxnStatusResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public ConfirmResponse submit(String url) throws CryptoException {
        TxnStatusResponse response = send(url);
        // Null from send passes straight back as null. A non-null body is wrapped together with
        // the HTTP code and the HTTP-ok, hash-valid and success flags as they stand after send.
        return response == null ? null : new ConfirmResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters take values as given and return the builder for chaining, and none of them is
     * required before build.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private TxnOtpRequest request;

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setRequest(TxnOtpRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call yields a new ConfirmRequest2, and the TxnOtpRequest and SecretKey objects are
         * shared by reference, not copied, across requests from one builder.
         */
        public ConfirmRequest2 build() throws CryptoException {
            return new ConfirmRequest2(this);
        }
    }
}
