/*
 * Builds and sends one P2P call carrying an OtpPinRequest payload. A PaymentRequestBuilder holds
 * the values until build(), and the constructor copies them onto the inherited P2pRequest fields.
 * submit(url) calls the inherited send, with createEnvelope supplying the SessionIdRequest. A
 * non-null P2pRegistrationResponse is wrapped in a PaymentResponse alongside the status values
 * present after the call.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpPinRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session id. The reply is parsed as
 * P2pRegistrationResponse.
 */
public class PaymentRequest extends P2pRequest<OtpPinRequest, P2pRegistrationResponse> {
    /**
     * Set by the constructor only and read each time createEnvelope runs.
     */
    private String sessionId;

    /**
     * The session id is sent as sessionId. One that was never set goes through as null.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest data = new SessionIdRequest();
        data.sessionId = sessionId;
        return data;
    }

    /**
     * Copies the builder fields unchecked, so any unset field stays null.
     */
    public PaymentRequest(PaymentRequestBuilder builder) throws CryptoException {
        // Agrees with the second type argument, P2pRegistrationResponse, the type submit receives
        // from send.
        this.responseClass = P2pRegistrationResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Gives null instead of a PaymentResponse when send returns null, so callers test for null
     * before reading the flags.
     */
    public PaymentResponse submit(String url) throws CryptoException {
        P2pRegistrationResponse response = send(url);
        return response == null ? null : new PaymentResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters store their argument as given, null included, and return this for chaining;
     * repeating a setter keeps only the latest value.
     */
    public static class PaymentRequestBuilder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private OtpPinRequest request;

        public PaymentRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public PaymentRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public PaymentRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public PaymentRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public PaymentRequestBuilder setRequest(OtpPinRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call builds a separate PaymentRequest from the values set so far.
         */
        public PaymentRequest build() throws CryptoException {
            return new PaymentRequest(this);
        }
    }
}
