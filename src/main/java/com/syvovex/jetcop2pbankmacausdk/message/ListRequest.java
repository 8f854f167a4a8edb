package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationUpdateRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountInfoResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session token. The reply is parsed as
 * CustomerAccountInfoResponse.
 */
public class ListRequest extends P2pRequest<RegistrationUpdateRequest, CustomerAccountInfoResponse> {
    private String token;

    /**
     * The token is sent as sessionId. A token that was never set goes through as null.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest data = new SessionIdRequest();
        data.sessionId = token;
        return data;
    }

    /**
     * Copies the builder fields unchecked, so any unset field stays null. The builder's userId
     * becomes serialNumber.
     */
    public ListRequest(ListRequestBuilder builder) throws CryptoException {
        this.responseClass = CustomerAccountInfoResponse.class;
        this.appId = builder.appId;
        this.serialNumber = builder.userId;
        this.secretKey = builder.key;
        this.requestData = builder.request;
        this.token = builder.token;
    }

    /**
     * Returns null when send yields null. Otherwise it wraps the reply with the status fields as
     * they stand after send returns.
     */
    public ListResponse submit(String url) throws CryptoException {
        CustomerAccountInfoResponse response = send(url);
        return response == null ? null : new ListResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters return the builder for chaining and may be called in any order.
     */
    public static class ListRequestBuilder {
        private String appId;
        private String userId;
        private String token;
        private SecretKey key;
        private RegistrationUpdateRequest request;

        public ListRequestBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ListRequestBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ListRequestBuilder setKey(SecretKey key) {
            this.key = key;
            return this;
        }

        public ListRequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public ListRequestBuilder setRequest(RegistrationUpdateRequest request) {
            this.request = request;
            return this;
        }

        public ListRequest build() throws CryptoException {
            return new ListRequest(this);
        }
    }
}
