/*
 * Follows the builder-then-submit flow. The Builder collects the api name, serial number, secret
 * key, session id and payload, and the constructor copies them into the inherited fields and
 * responseClass. submit calls the inherited send and wraps a non-null result in a
 * SecretKeyResponse together with the inherited status fields. It also overrides both timeouts.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationResult;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpSelectRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

/**
 * Sends an OtpSelectRequest payload and parses the reply as P2pRegistrationResult. The envelope
 * holds only the session id, with no public key.
 */
public class SecretKeyRequest extends P2pRequest<OtpSelectRequest, P2pRegistrationResult> {

    /**
     * Not sent as part of the payload, only through createEnvelope.
     */
    private String sessionId;

    public SecretKeyRequest(Builder builder) throws CryptoException {
        this.responseClass = P2pRegistrationResult.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        // The session id is kept only for
        // building the envelope.
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    @Override
    protected SignedData createEnvelope() {
        // The session id travels in the envelope's sessionId field.
        SessionIdRequest signedData = new SessionIdRequest();
        signedData.sessionId = sessionId;
        return signedData;
    }

    /**
     * Returns the fixed value 90_000 in place of the base read timeout. getConnectTimeout below
     * returns the same value.
     */
    @Override
    protected int getReadTimeout() {
        return 90_000;
    }

    @Override
    protected int getConnectTimeout() {
        return 90_000;
    }

    /**
     * Yields null rather than a response whenever send gives null. Otherwise the four status
     * values are taken from the inherited fields at that moment.
     */
    public SecretKeyResponse submit(String url) throws CryptoException {
        final P2pRegistrationResult response = send(url);
        return response == null ? null : new SecretKeyResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter overwrites one field and returns the builder. build may be called again for
     * further requests, and each gets the values set at that time.
     */
    public static class Builder {

        private String apiName, serialNumber, sessionId;
        private SecretKey secretKey;
        private OtpSelectRequest request;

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

        public Builder setRequest(OtpSelectRequest request) {
            this.request = request;
            return this;
        }

        public SecretKeyRequest build() throws CryptoException {
            return new SecretKeyRequest(this);
        }
    }
}
