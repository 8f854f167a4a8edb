/*
 * Builds and sends one P2P call carrying a SelectedAccountRequest payload. A HistoryRequestBuilder
 * gathers the values, and the constructor copies them onto the inherited P2pRequest fields.
 * submit(url) calls the inherited send, with createEnvelope adding the SessionIdRequest. A
 * non-null P2pTokenResponse is wrapped in a HistoryResponse2 together with the status values
 * present after the call.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.SelectedAccountRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pTokenResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session id. The reply is parsed as P2pTokenResponse.
 */
public class HistoryRequest2 extends P2pRequest<SelectedAccountRequest, P2pTokenResponse> {
    /**
     * Assigned once by the constructor and read whenever createEnvelope runs.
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
    public HistoryRequest2(HistoryRequestBuilder builder) throws CryptoException {
        // Must agree with the second type argument, P2pTokenResponse, the type submit gets back
        // from send.
        this.responseClass = P2pTokenResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null, not a HistoryResponse2, when send gives null, so the flags are only available
     * after a successful parse.
     */
    public HistoryResponse2 submit(String url) throws CryptoException {
        P2pTokenResponse response = send(url);
        return response == null ? null : new HistoryResponse2(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters store values as given, null included, and return this, so they chain in any order;
     * the last call to a setter wins.
     */
    public static class HistoryRequestBuilder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private SelectedAccountRequest request;

        public HistoryRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public HistoryRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public HistoryRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public HistoryRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public HistoryRequestBuilder setRequest(SelectedAccountRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Creates a new HistoryRequest2 on every call from the builder's current values.
         */
        public HistoryRequest2 build() throws CryptoException {
            return new HistoryRequest2(this);
        }
    }
}
