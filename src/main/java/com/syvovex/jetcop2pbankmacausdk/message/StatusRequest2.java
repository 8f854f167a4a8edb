/*
 * Sends a TokenOtpRequest payload, with responseClass set to ClearResponse, and wraps a non-null
 * reply in a StatusResponse2. A caller fills a Builder, calls build, then calls submit with a URL.
 * The constructor copies the builder's values into the inherited fields, createEnvelope puts only
 * the session id into a SessionIdRequest, and submit forwards the URL to the inherited send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ClearResponse;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class StatusRequest2 extends P2pRequest<TokenOtpRequest, ClearResponse> {

    /**
     * Read only by createEnvelope. A builder that never set it leaves it null.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        final SessionIdRequest signedData = new SessionIdRequest();
        signedData.sessionId = sessionId;
        return signedData;
    }

    public StatusRequest2(Builder builder) throws CryptoException {
        // Builder fields are copied unchecked.
        this.responseClass = ClearResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Yields null when send yields null. Otherwise the inherited status fields are copied into the
     * response at this point.
     */
    public StatusResponse2 submit(String url) throws CryptoException {
        final ClearResponse response = send(url);
        return response == null ? null : new StatusResponse2(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter overwrites one value and returns the builder. build copies the current values,
     * so the builder can be reused for another request.
     */
    public static class Builder {

        private String apiName, serialNumber, sessionId;
        private SecretKey secretKey;
        private TokenOtpRequest request;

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

        public Builder setRequest(TokenOtpRequest request) {
            this.request = request;
            return this;
        }

        public StatusRequest2 build() throws CryptoException {
            return new StatusRequest2(this);
        }
    }
}
