/*
 * Builds and sends one P2P call carrying a WalletRequest payload. A TransferRequestBuilder gathers
 * the values, and the constructor copies them onto the inherited P2pRequest fields. submit(url)
 * calls the inherited send, with createEnvelope supplying the SessionIdRequest. A non-null
 * AckResponse is wrapped in a TransferResponse2 with the status values present after the call.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.WalletRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.AckResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session id. The reply is parsed as AckResponse.
 */
public class TransferRequest2 extends P2pRequest<WalletRequest, AckResponse> {
    /**
     * Set once by the constructor and read whenever createEnvelope runs.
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
    public TransferRequest2(TransferRequestBuilder builder) throws CryptoException {
        // Matches the second type argument, AckResponse, the type submit gets back from send.
        this.responseClass = AckResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null rather than a TransferResponse2 whenever send returns null, so callers must
     * test for null first.
     */
    public TransferResponse2 submit(String url) throws CryptoException {
        AckResponse response = send(url);
        return response == null ? null : new TransferResponse2(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters keep their argument as given, null included, and return this for chaining; the last
     * call to each setter wins.
     */
    public static class TransferRequestBuilder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private WalletRequest request;

        public TransferRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public TransferRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public TransferRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public TransferRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public TransferRequestBuilder setRequest(WalletRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call yields a new TransferRequest2 built from the builder's current values.
         */
        public TransferRequest2 build() throws CryptoException {
            return new TransferRequest2(this);
        }
    }
}
