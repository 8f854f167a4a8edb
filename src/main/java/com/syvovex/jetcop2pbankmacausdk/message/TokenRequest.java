/*
 * Sends a P2pOtpRequest payload, with responseClass fixed to P2pSettingsResponse, and wraps a
 * non-null reply in a TokenResponse. A caller fills a Builder, calls build, then calls submit with
 * a URL. The constructor moves the builder's values into the inherited fields, and createEnvelope
 * supplies the session id for the inherited send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsResponse;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class TokenRequest extends P2pRequest<P2pOtpRequest, P2pSettingsResponse> {

    /**
     * Stored only for createEnvelope. It stays null if the builder never set it.
     */
    private String sessionId;

    /**
     * The envelope carries only the session id, in sessionId, so no public key is involved.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest signedData = new SessionIdRequest();
        signedData.sessionId = sessionId;
        return signedData;
    }

    /**
     * Fields are copied from the builder unchecked.
     */
    public TokenRequest(Builder builder) throws CryptoException {
        this.responseClass = P2pSettingsResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null whenever send returns null, so callers must check it first. Otherwise the
     * inherited status fields are copied into the response.
     */
    public TokenResponse submit(String url) throws CryptoException {
        final P2pSettingsResponse response = send(url);
        return response == null ? null : new TokenResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters return the builder for chaining, in any order. build copies the values current at
     * that call, and the payload object is shared rather than copied.
     */
    public static class Builder {

        private String apiName, serialNumber, sessionId;
        private SecretKey secretKey;
        private P2pOtpRequest request;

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

        public Builder setRequest(P2pOtpRequest request) {
            this.request = request;
            return this;
        }

        public TokenRequest build() throws CryptoException {
            return new TokenRequest(this);
        }
    }

}
