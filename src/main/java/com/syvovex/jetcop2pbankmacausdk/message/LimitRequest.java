package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PurchaseTxnResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdBareRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

/**
 * Sends a P2pIdBareRequest and wraps the PurchaseTxnResponse reply in a LimitResponse.
 */
public class LimitRequest extends P2pRequest<P2pIdBareRequest, PurchaseTxnResponse> {

    private String accountNo;

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = accountNo;
        return envelope;
    }

    /**
     * Nothing is validated, and builder fields left unset stay null. The operator id is stored as
     * serialNumber.
     */
    public LimitRequest(Builder builder) throws CryptoException {
        super();
        this.responseClass = PurchaseTxnResponse.class;
        this.appId = builder.appId;
        this.serialNumber = builder.operatorId;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.accountNo = builder.accountNo;
    }

    /**
     * Returns null instead of a LimitResponse when send produces no body, so check before use.
     */
    public LimitResponse submit(String url) throws CryptoException {
        PurchaseTxnResponse response = send(url);
        return response == null ? null : new LimitResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    public static class Builder {
        private String appId;
        private String operatorId;
        private String accountNo;
        private SecretKey secretKey;
        private P2pIdBareRequest request;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setOperatorId(String operatorId) {
            this.operatorId = operatorId;
            return this;
        }

        public Builder setAccountNo(String accountNo) {
            this.accountNo = accountNo;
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
         * Each call yields a new request from the builder's current state.
         */
        public LimitRequest build() throws CryptoException {
            return new LimitRequest(this);
        }
    }
}
