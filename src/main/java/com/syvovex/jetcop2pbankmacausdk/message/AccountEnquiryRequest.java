/*
 * Sends an account enquiry through the inherited send. A P2pIdDetailRequest payload goes out
 * inside a SessionIdRequest envelope, and a returned UncollectResponse is wrapped as an
 * AccountEnquiryResponse. Callers fill the nested Builder, call build, then call submit with a
 * URL.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.UncollectResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdDetailRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class AccountEnquiryRequest extends P2pRequest<P2pIdDetailRequest, UncollectResponse> {

    /**
     * Kept here rather than in the base class, and createEnvelope is its only reader. It is fixed
     * at construction because nothing else assigns it.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // A new envelope is made on every call, always carrying the sessionId set when the request
        // was built, null included.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * Builder fields are copied without checks, so any field left unset stays null.
     */
    public AccountEnquiryRequest(Builder builder) throws CryptoException {
        super();
        // Kept in step with the class's second type argument, UncollectResponse.
        this.responseClass = UncollectResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public AccountEnquiryResponse submit(String url) throws CryptoException {
        UncollectResponse response = send(url);
        // When send yields null the caller gets null and never sees the status flags. Otherwise
        // the four flags are read after send has returned and are bundled with the body.
        return response == null ? null : new AccountEnquiryResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Every setter stores its argument as given and returns this, so calls chain in any order and
     * a repeated call overwrites the earlier value.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private P2pIdDetailRequest request;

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

        public Builder setRequest(P2pIdDetailRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call creates a new request, but the payload and key objects are passed by
         * reference, so requests built from one builder share them.
         */
        public AccountEnquiryRequest build() throws CryptoException {
            return new AccountEnquiryRequest(this);
        }
    }
}
