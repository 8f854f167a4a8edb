/*
 * Sends one call with a TermsAgreementRequest body and reads back an AcknowledgeResponse. Callers
 * configure StatementRequestBuilder, call build, then submit with a URL. submit delegates to the
 * inherited send and, if a body arrives, returns a StatementResponse3 combining it with the four
 * status fields. The session-id envelope comes from createEnvelope.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TermsAgreementRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.AcknowledgeResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class StatementRequest3 extends P2pRequest<TermsAgreementRequest, AcknowledgeResponse> {
    private String sessionId;

    /**
     * Takes every builder value as it is, without checks, so any value that was never set is null.
     * responseClass is set to AcknowledgeResponse to agree with the second type argument. Any
     * CryptoException must come from super(), since the rest of the body only assigns fields.
     */
    public StatementRequest3(StatementRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = AcknowledgeResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null when send returns null, so callers must test the result before use.
     * httpResponseCode, httpOk, hashValid and success are read only after send has completed.
     */
    public StatementResponse3 submit(String url) throws CryptoException {
        AcknowledgeResponse response = send(url);
        return response == null ? null : new StatementResponse3(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The builder's session id is placed in sessionId of a new envelope on every call.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class StatementRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private TermsAgreementRequest request;
        private String sessionId;

        public StatementRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public StatementRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public StatementRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public StatementRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public StatementRequestBuilder setRequest(TermsAgreementRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call creates a fresh request; all requests built from this builder share its
         * TermsAgreementRequest object.
         */
        public StatementRequest3 build() throws CryptoException {
            return new StatementRequest3(this);
        }
    }
}
