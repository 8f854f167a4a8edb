/*
 * Sends one call with a TokenAliasRequest body and expects a CancelResponse back. The flow runs
 * from BalanceRequestBuilder through build to submit(url), which calls the inherited send. When
 * send returns a body, submit packs it with the four status fields into a BalanceResponse4.
 * createEnvelope provides the session-id envelope that goes with the call.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenAliasRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.CancelResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class BalanceRequest4 extends P2pRequest<TokenAliasRequest, CancelResponse> {
    private String sessionId;

    /**
     * Takes every builder value as is, with no validation, so missing values are stored as null.
     * responseClass matches the CancelResponse type argument. Only super() can raise the declared
     * CryptoException, since the remaining lines just assign fields.
     */
    public BalanceRequest4(BalanceRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = CancelResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null from send becomes a null result rather than a response object, so check before use.
     * httpResponseCode, httpOk, hashValid and success are read after send returns.
     */
    public BalanceResponse4 submit(String url) throws CryptoException {
        CancelResponse response = send(url);
        return response == null ? null : new BalanceResponse4(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The session id set on the builder becomes the sessionId of a freshly built envelope.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class BalanceRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private TokenAliasRequest request;
        private String sessionId;

        public BalanceRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public BalanceRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public BalanceRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public BalanceRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public BalanceRequestBuilder setRequest(TokenAliasRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Builds a fresh request per call; the TokenAliasRequest reference is shared, not copied.
         */
        public BalanceRequest4 build() throws CryptoException {
            return new BalanceRequest4(this);
        }
    }
}
