/*
 * Sends an AcqKeyRequest through the inherited send inside a SessionIdRequest envelope. The
 * TxnInfoKeyResponse that comes back is wrapped as a RegisterResponse. Fill the nested Builder,
 * call build, and then call submit with the URL.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnInfoKeyResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AcqKeyRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class RegisterRequest extends P2pRequest<AcqKeyRequest, TxnInfoKeyResponse> {

    /**
     * Only createEnvelope reads it, so the session id never enters requestData.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // Each call creates a new envelope from the sessionId fixed in the constructor, copying a
        // null id as is.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * Builder values are copied unchecked, so unset ones remain null.
     */
    public RegisterRequest(Builder builder) throws CryptoException {
        super();
        // Must remain TxnInfoKeyResponse to match the second type argument.
        this.responseClass = TxnInfoKeyResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public RegisterResponse submit(String url) throws CryptoException {
        TxnInfoKeyResponse response = send(url);
        // A null from send is returned as null, hiding the status flags. A body is wrapped with
        // the flags as read after send returns.
        return response == null ? null : new RegisterResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter stores its value without checks and returns this, and calling a setter twice
     * keeps the second value.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private AcqKeyRequest request;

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

        public Builder setRequest(AcqKeyRequest request) {
            this.request = request;
            return this;
        }

        /**
         * A new request is produced per call, and the AcqKeyRequest and SecretKey are shared by
         * reference between requests from one builder.
         */
        public RegisterRequest build() throws CryptoException {
            return new RegisterRequest(this);
        }
    }
}
