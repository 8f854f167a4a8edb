/*
 * Sends a P2pIdBareRequest through the inherited send, with the session id placed in a
 * SessionIdRequest envelope. The PurchaseTxnResponse that comes back is wrapped as a
 * LimitResponse. Callers configure the nested Builder, build, and then call submit with the URL.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PurchaseTxnResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdBareRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class LimitRequest extends P2pRequest<P2pIdBareRequest, PurchaseTxnResponse> {

    /**
     * Carried separately from requestData and read only when the envelope is made.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // Returns a fresh envelope each time, filled from the sessionId fixed at construction,
        // with null allowed.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * Nothing is validated, and builder fields left unset stay null.
     */
    public LimitRequest(Builder builder) throws CryptoException {
        super();
        // Set to PurchaseTxnResponse so it agrees with the class's second type argument.
        this.responseClass = PurchaseTxnResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public LimitResponse submit(String url) throws CryptoException {
        PurchaseTxnResponse response = send(url);
        // If send returns null so does submit, and the status flags go unseen. Otherwise the flags
        // as they stand after send are bundled with the body.
        return response == null ? null : new LimitResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter assigns without checks and returns this, so setters chain freely and later calls
     * overwrite earlier ones.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private P2pIdBareRequest request;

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

        public Builder setRequest(P2pIdBareRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call builds a separate request, though the payload and key objects are held by
         * reference, not copied.
         */
        public LimitRequest build() throws CryptoException {
            return new LimitRequest(this);
        }
    }
}
