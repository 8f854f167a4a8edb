/*
 * Sends a TokenOtpActionRequest payload, with responseClass fixed to ClearResponse, and wraps a
 * non-null reply in a StatusQueryResponse. A caller fills a Builder, calls build, then calls
 * submit with a URL. The constructor moves the builder's values into the inherited fields,
 * createEnvelope puts the stored session id into a SessionIdRequest, and submit hands the URL to
 * the inherited send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ClearResponse;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenOtpActionRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class StatusQueryRequest extends P2pRequest<TokenOtpActionRequest, ClearResponse> {

    /**
     * Kept only so that createEnvelope can place it in the envelope. It stays null if the builder
     * never set it.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        final SessionIdRequest signedData = new SessionIdRequest();
        signedData.sessionId = sessionId;
        return signedData;
    }

    public StatusQueryRequest(Builder builder) throws CryptoException {
        // Copies builder fields without checks.
        this.responseClass = ClearResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null when send returns null. Otherwise it copies the inherited status fields into
     * the new response.
     */
    public StatusQueryResponse submit(String url) throws CryptoException {
        final ClearResponse response = send(url);
        return response == null ? null : new StatusQueryResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters return the builder for chaining. Unset fields stay null, and build can be called
     * repeatedly, each time with the current values.
     */
    public static class Builder {

        private String apiName, serialNumber, sessionId;
        private SecretKey secretKey;
        private TokenOtpActionRequest request;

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

        public Builder setRequest(TokenOtpActionRequest request) {
            this.request = request;
            return this;
        }

        public StatusQueryRequest build() throws CryptoException {
            return new StatusQueryRequest(this);
        }
    }
}
