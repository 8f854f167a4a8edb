/*
 * Sends a session-bound call with a P2pBindRequest payload and returns a PaymentResponse2 around
 * the P2pAccountSettingsResponse reply. The Builder holds the API name, serial number, secret key,
 * session id and payload until build. The constructor copies them into the inherited P2pRequest
 * fields. createEnvelope produces a signed wrapper containing only the session id, and submit
 * calls the inherited send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pAccountSettingsResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pBindRequest;

import javax.crypto.SecretKey;

public class PaymentRequest2 extends P2pRequest<P2pBindRequest, P2pAccountSettingsResponse> {
    /**
     * Goes into the envelope only. The P2pBindRequest payload does not carry it.
     */
    private String sessionId;

    /**
     * The envelope carries only the session id, sent as sessionId. If no session id was set,
     * sessionId is null.
     */
    @Override
    protected SignedData createEnvelope() {
        // Every call allocates a new SessionIdRequest, so envelopes are never reused between
        // calls.
        SessionIdRequest requestData = new SessionIdRequest();
        requestData.sessionId = sessionId;
        return requestData;
    }

    /**
     * Snapshots the builder. Later setter calls do not reach this request, but the key and payload
     * objects are the same instances.
     */
    public PaymentRequest2(Builder builder) throws CryptoException {
        // Kept the same as the P2pAccountSettingsResponse type argument returned by send in
        // submit.
        this.responseClass = P2pAccountSettingsResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Chainable setters that perform no checks. Any value left unset arrives in the request as
     * null.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private P2pBindRequest request;

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setRequest(P2pBindRequest request) {
            this.request = request;
            return this;
        }

        public PaymentRequest2 build() throws CryptoException {
            return new PaymentRequest2(this);
        }
    }

    /**
     * Returns null if send does. Otherwise it hands the HTTP code, HTTP flag, hash flag and
     * success flag, as left after send, to PaymentResponse2 with the body.
     */
    public PaymentResponse2 submit(String url) throws CryptoException {
        P2pAccountSettingsResponse response = send(url);
        if (response == null) return null;

        return new PaymentResponse2(
                this.httpResponseCode,
                this.httpOk,
                this.hashValid,
                this.success,
                response);
    }
}
