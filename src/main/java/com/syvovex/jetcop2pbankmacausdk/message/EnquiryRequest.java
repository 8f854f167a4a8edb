package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationDetailRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pIdResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session token. The reply is parsed as P2pIdResponse.
 */
public class EnquiryRequest extends P2pRequest<RegistrationDetailRequest, P2pIdResponse> {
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
    public EnquiryRequest(EnquiryRequestBuilder builder) throws CryptoException {
        this.responseClass = P2pIdResponse.class;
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
    public EnquiryResponse submit(String url) throws CryptoException {
        P2pIdResponse response = send(url);
        return response == null ? null : new EnquiryResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters return the builder for chaining and may be called in any order.
     */
    public static class EnquiryRequestBuilder {
        private String appId;
        private String userId;
        private String token;
        private SecretKey key;
        private RegistrationDetailRequest request;

        public EnquiryRequestBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public EnquiryRequestBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public EnquiryRequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public EnquiryRequestBuilder setKey(SecretKey key) {
            this.key = key;
            return this;
        }

        public EnquiryRequestBuilder setRequest(RegistrationDetailRequest request) {
            this.request = request;
            return this;
        }

        public EnquiryRequest build() throws CryptoException {
            return new EnquiryRequest(this);
        }
    }
}
