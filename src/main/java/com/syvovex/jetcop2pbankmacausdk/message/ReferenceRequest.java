package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnIdResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.BankTransferRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

/**
 * Sends a BankTransferRequest and wraps the TxnIdResponse reply in a ReferenceResponse.
 */
public class ReferenceRequest extends P2pRequest<BankTransferRequest, TxnIdResponse> {

    private String accountNo;

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = accountNo;
        return envelope;
    }

    /**
     * No field is validated, and anything unset on the builder stays null. The operator id becomes
     * serialNumber.
     */
    public ReferenceRequest(Builder builder) throws CryptoException {
        super();
        this.responseClass = TxnIdResponse.class;
        this.appId = builder.appId;
        this.serialNumber = builder.operatorId;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.accountNo = builder.accountNo;
    }

    /**
     * Yields null rather than a ReferenceResponse when send returns no body, so the result must be
     * checked.
     */
    public ReferenceResponse submit(String url) throws CryptoException {
        TxnIdResponse response = send(url);
        return response == null ? null : new ReferenceResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    public static class Builder {
        private String appId;
        private String operatorId;
        private String accountNo;
        private SecretKey secretKey;
        private BankTransferRequest request;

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

        public Builder setRequest(BankTransferRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call makes a new request from the builder's current state.
         */
        public ReferenceRequest build() throws CryptoException {
            return new ReferenceRequest(this);
        }
    }
}
