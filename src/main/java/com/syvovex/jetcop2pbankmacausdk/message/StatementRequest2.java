package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountListResponse2;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationRenewRequest;

import javax.crypto.SecretKey;

/**
 * Sends a RegistrationRenewRequest payload, parses the reply as CustomerAccountListResponse2 and
 * wraps it in StatementResponse2.
 */
public class StatementRequest2 extends P2pRequest<RegistrationRenewRequest, CustomerAccountListResponse2> {
    private String referenceNo;

    /**
     * The envelope carries only the reference number, sent as sessionId. If no reference was set,
     * sessionId is null.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest requestData = new SessionIdRequest();
        requestData.sessionId = referenceNo;
        return requestData;
    }

    /**
     * Copies builder values without checks, so any setter that was not called leaves its field
     * null. The key and payload objects are shared with the builder, not copied.
     */
    public StatementRequest2(Builder builder) throws CryptoException {
        this.responseClass = CustomerAccountListResponse2.class;
        this.appId = builder.merchantId;
        this.serialNumber = builder.terminalId;
        this.secretKey = builder.key;
        this.requestData = builder.requestType;
        this.referenceNo = builder.reference;
    }

    public static class Builder {
        private String merchantId;
        private String terminalId;
        private SecretKey key;
        private String reference;
        private RegistrationRenewRequest requestType;

        public Builder setMerchantId(String merchantId) {
            this.merchantId = merchantId;
            return this;
        }

        public Builder setTerminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public Builder setKey(SecretKey key) {
            this.key = key;
            return this;
        }


        public Builder setReference(String reference) {
            this.reference = reference;
            return this;
        }

        public Builder setRequestType(RegistrationRenewRequest requestType) {
            this.requestType = requestType;
            return this;
        }

        public StatementRequest2 build() throws CryptoException {
            return new StatementRequest2(this);
        }
    }

    /**
     * Returns null when send yields no parsed response, so callers must check for null before
     * reading any status flag.
     */
    public StatementResponse2 submit(String url) throws CryptoException {
        CustomerAccountListResponse2 response = send(url);
        if (response == null) return null;

        // The status flags are read from this request after send has returned.
        return new StatementResponse2(
                this.httpResponseCode,
                this.httpOk,
                this.hashValid,
                this.success,
                response);
    }
}
