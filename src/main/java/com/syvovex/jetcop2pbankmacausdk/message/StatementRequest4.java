/*
 * Fetches a pay list by sending a PayListRequest through the inherited send, wrapped in a
 * SessionIdRequest envelope. It converts the PayContactResponse that comes back into a
 * StatementResponse4. Configure the nested Builder, build, then call submit with the URL.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PayContactResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PayListRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class StatementRequest4 extends P2pRequest<PayListRequest, PayContactResponse> {

    /**
     * Kept apart from requestData and used only when the envelope is made.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // The envelope is freshly built on every call from the sessionId set at construction, and
        // null is passed through unchanged.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * Builder values are copied as they are with no validation, and unset ones stay null.
     */
    public StatementRequest4(Builder builder) throws CryptoException {
        super();
        // Agrees with PayContactResponse, the class's second type argument.
        this.responseClass = PayContactResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public StatementResponse4 submit(String url) throws CryptoException {
        PayContactResponse response = send(url);
        // Null from send becomes null here, so the flags are unavailable. Otherwise the flags as
        // they stand after send are packaged with the body.
        return response == null ? null : new StatementResponse4(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters store each argument unchecked and return the builder, so they can be chained and
     * later calls replace earlier values.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private PayListRequest request;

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

        public Builder setRequest(PayListRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call gives a new request, but the PayListRequest and SecretKey objects are shared
         * by reference, not copied.
         */
        public StatementRequest4 build() throws CryptoException {
            return new StatementRequest4(this);
        }
    }
}
