/*
 * Sends one call carrying a TokenAliasOtpRequest and reads a P2pUpgradeStatusResponse in reply. A
 * ReceiptRequestBuilder is filled and built, and then submit(url) calls the inherited send. When a
 * body returns, submit wraps it with the four status fields in a ReceiptResponse, whose getters
 * read the body's fields. createEnvelope provides the session-id envelope.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenAliasOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pUpgradeStatusResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class ReceiptRequest extends P2pRequest<TokenAliasOtpRequest, P2pUpgradeStatusResponse> {
    private String sessionId;

    /**
     * Copies each builder field by reference without validation, so unset fields remain null.
     * responseClass is set to P2pUpgradeStatusResponse, matching the type argument. The declared
     * CryptoException can only come from super().
     */
    public ReceiptRequest(ReceiptRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = P2pUpgradeStatusResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null when send does, which keeps ReceiptResponse from ever holding a null body here.
     * Status fields are read after send returns.
     */
    public ReceiptResponse submit(String url) throws CryptoException {
        P2pUpgradeStatusResponse response = send(url);
        return response == null ? null : new ReceiptResponse(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The builder's session id is carried as sessionId in a new envelope per call.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class ReceiptRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private TokenAliasOtpRequest request;
        private String sessionId;

        public ReceiptRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public ReceiptRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public ReceiptRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public ReceiptRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public ReceiptRequestBuilder setRequest(TokenAliasOtpRequest request) {
            this.request = request;
            return this;
        }

        /**
         * New request per call; the TokenAliasOtpRequest object is shared by requests built from
         * one builder.
         */
        public ReceiptRequest build() throws CryptoException {
            return new ReceiptRequest(this);
        }
    }
}
