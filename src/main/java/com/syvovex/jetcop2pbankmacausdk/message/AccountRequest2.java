/*
 * Sends one call that carries a ShippingRequest body and reads back a ConfirmResponse. A caller
 * fills AccountRequestBuilder, calls build, then calls submit with a URL. submit hands off to the
 * inherited send and, if a body comes back, wraps it in an AccountResponse together with the
 * request's four status fields. createEnvelope supplies the SessionIdRequest envelope for each
 * send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.ShippingRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.ConfirmResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class AccountRequest2 extends P2pRequest<ShippingRequest, ConfirmResponse> {
    private String sessionId;

    /**
     * Copies each builder field by reference with no checks, so any value left unset arrives here
     * as null. responseClass is fixed to the same type as the second type argument. The declared
     * CryptoException can only come from super(), because the other steps are plain assignments.
     */
    public AccountRequest2(AccountRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = ConfirmResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null when send yields null, so callers must test for null before reading any flag.
     * The four status fields are read from this request only after send has returned.
     */
    public AccountResponse submit(String url) throws CryptoException {
        ConfirmResponse response = send(url);
        return response == null ? null : new AccountResponse(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The builder's session id is sent as the envelope's sessionId. A new envelope is made on
        // each call.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class AccountRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private ShippingRequest request;
        private String sessionId;

        public AccountRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public AccountRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public AccountRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public AccountRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public AccountRequestBuilder setRequest(ShippingRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call makes a new request, but requests built from one builder share the same
         * ShippingRequest object.
         */
        public AccountRequest2 build() throws CryptoException {
            return new AccountRequest2(this);
        }
    }
}
