/*
 * Builds and sends one signed request whose body is a TransferConfirmRequest and whose reply is
 * read as a PaymentStatusResponse. A caller fills an AccountQueryBuilder, calls build, then calls
 * submit with a URL. The constructor moves the builder's values into the inherited P2pRequest
 * fields, and createEnvelope supplies the session id wrapper. submit passes the reply and the
 * inherited status flags to an AccountResult.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PaymentStatusResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TransferConfirmRequest;

import javax.crypto.SecretKey;

public class AccountQuery extends P2pRequest<TransferConfirmRequest, PaymentStatusResponse> {

    /**
     * Kept in this subclass rather than the base class; createEnvelope is its only reader.
     */
    private String sessionId;

    /**
     * Builder state is copied once.
     */
    public AccountQuery(AccountQueryBuilder builder) throws CryptoException {
        // Must stay in step with the PaymentStatusResponse type argument, since submit assigns
        // send's result to that type.
        responseClass = PaymentStatusResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // Only references are copied, so this request object and the key are the same instances
        // the builder holds; changing that request object after build changes this query's data.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public AccountResult submit(String url) throws CryptoException {
        PaymentStatusResponse result = send(url);
        // The flags are read after send returns. When send yields null, the caller gets null and
        // none of the status fields.
        return result == null ? null : new AccountResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the one given to the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // A fresh envelope is made on each call and carries only sessionId; a null sessionId is
        // passed through as it is.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * Setters return the builder so calls can chain. None of them checks its argument, and the
     * order of the calls does not matter.
     */
    public static class AccountQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private TransferConfirmRequest request;

        public AccountQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public AccountQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Is sent as the envelope's sessionId.
         */
        public AccountQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public AccountQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public AccountQueryBuilder setRequest(TransferConfirmRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call makes a new query from the builder's current values, and any field left unset
         * arrives as null.
         */
        public AccountQuery build() throws CryptoException {
            return new AccountQuery(this);
        }
    }
}
