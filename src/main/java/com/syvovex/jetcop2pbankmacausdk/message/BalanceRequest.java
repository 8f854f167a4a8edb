/*
 * Builds and sends a request whose encrypted body is a PurchaseRequest and whose reply is read as
 * an AccountSummaryResponse. The builder collects the settings, the constructor copies them into
 * the inherited fields, and submit delegates to send before wrapping the result.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.AccountSummaryResponse;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PurchaseRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class BalanceRequest extends P2pRequest<PurchaseRequest, AccountSummaryResponse> {
    /**
     * Taken from the builder and carried only in the outer envelope, never inside the encrypted
     * body.
     */
    private String sessionId;

    /**
     * The envelope's sessionId is the session id. It is null when the builder never set one.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest body = new SessionIdRequest();
        body.sessionId = sessionId;
        return body;
    }

    /**
     * Setters chain by returning this builder; anything not set is passed on as null.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private PurchaseRequest request;
        private String sessionId;

        public Builder setApiName(final String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(final String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSessionId(final String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setRequest(PurchaseRequest request){
            this.request = request;
            return this;
        }

        public BalanceRequest build() throws CryptoException {
            return new BalanceRequest(this);
        }
    }

    /**
     * Setting responseClass here is what lets send turn the decrypted JSON into an
     * AccountSummaryResponse; no other value is validated.
     */
    public BalanceRequest(Builder builder) throws CryptoException {
        this.responseClass = AccountSummaryResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null from send gives null here. Any other body is wrapped in a BalanceResponse together
     * with the status fields just set by send.
     */
    public BalanceResponse submit(String url) throws CryptoException {
        AccountSummaryResponse resp = send(url);
        return resp == null ? null : new BalanceResponse(httpResponseCode, httpOk, hashValid, success, resp);
    }
}
