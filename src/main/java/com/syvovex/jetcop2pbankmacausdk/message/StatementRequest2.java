/*
 * Sends a session-bound call carrying a RegistrationRenewRequest and wraps the
 * CustomerAccountListResponse2 reply in a StatementResponse2, which splits accounts by currency.
 * The Builder collects the API name, serial number, key, session id and payload. The constructor
 * copies them into the inherited P2pRequest fields. createEnvelope signs a wrapper holding only
 * the session id, and submit runs the inherited send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountListResponse2;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationRenewRequest;

import javax.crypto.SecretKey;

public class StatementRequest2 extends P2pRequest<RegistrationRenewRequest, CustomerAccountListResponse2> {
    /**
     * Sent through the envelope rather than the RegistrationRenewRequest payload.
     */
    private String sessionId;

    /**
     * The envelope carries only the session id, sent as sessionId. If no session id was set,
     * sessionId is null.
     */
    @Override
    protected SignedData createEnvelope() {
        // Each call builds its own envelope object holding the session id, which is null if it was
        // never set.
        SessionIdRequest requestData = new SessionIdRequest();
        requestData.sessionId = sessionId;
        return requestData;
    }

    /**
     * Copies builder state one time. Later setter calls do nothing to this request, but the
     * payload and key instances are shared.
     */
    public StatementRequest2(Builder builder) throws CryptoException {
        // Kept in line with the CustomerAccountListResponse2 type argument that send returns to
        // submit.
        this.responseClass = CustomerAccountListResponse2.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Unchecked, chainable setters. A missing field is passed to the constructor as null.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private RegistrationRenewRequest request;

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

        public Builder setRequest(RegistrationRenewRequest request) {
            this.request = request;
            return this;
        }

        public StatementRequest2 build() throws CryptoException {
            return new StatementRequest2(this);
        }
    }

    /**
     * A null from send makes this return null. Otherwise the four status values read after send go
     * with the body into StatementResponse2, whose constructor then sorts the accounts.
     */
    public StatementResponse2 submit(String url) throws CryptoException {
        CustomerAccountListResponse2 response = send(url);
        if (response == null) return null;

        return new StatementResponse2(
                this.httpResponseCode,
                this.httpOk,
                this.hashValid,
                this.success,
                response);
    }
}
