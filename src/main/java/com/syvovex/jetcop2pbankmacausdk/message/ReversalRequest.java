/*
 * Sends a session-bound call with an AccountActionRequest payload and returns its
 * P2pSettingsSummary wrapped in a DetailResponse. The Builder holds the API name, serial number,
 * secret key, session id and payload. The constructor transfers these into the inherited
 * P2pRequest fields. createEnvelope builds a signed object containing only the session id, and
 * submit calls the inherited send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsSummary;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AccountActionRequest;

import javax.crypto.SecretKey;

public class ReversalRequest extends P2pRequest<AccountActionRequest, P2pSettingsSummary> {
    /**
     * Placed in the envelope by createEnvelope. The AccountActionRequest payload never sees it.
     */
    private String sessionId;

    /**
     * The envelope carries only the session id, sent as sessionId. If no session id was set,
     * sessionId is null.
     */
    @Override
    protected SignedData createEnvelope() {
        // A new SessionIdRequest is built per call. An unset session id is carried as null.
        SessionIdRequest requestData = new SessionIdRequest();
        requestData.sessionId = sessionId;
        return requestData;
    }

    /**
     * Reads each builder field once. The key and payload objects are shared with the builder.
     */
    public ReversalRequest(Builder builder) throws CryptoException {
        // Matches the P2pSettingsSummary type argument, which is the type send returns in submit.
        this.responseClass = P2pSettingsSummary.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Setters return this for chaining and check nothing. An omitted value reaches the request as
     * null.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private AccountActionRequest request;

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

        public Builder setRequest(AccountActionRequest request) {
            this.request = request;
            return this;
        }

        public ReversalRequest build() throws CryptoException {
            return new ReversalRequest(this);
        }
    }

    /**
     * Returns null when send does. Otherwise it builds a DetailResponse from the status code, HTTP
     * flag, hash flag and success flag as they stand after send, plus the body.
     */
    public DetailResponse submit(String url) throws CryptoException {
        P2pSettingsSummary response = send(url);
        if (response == null) return null;

        return new DetailResponse(
                this.httpResponseCode,
                this.httpOk,
                this.hashValid,
                this.success,
                response);
    }
}
