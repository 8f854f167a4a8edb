/*
 * Builds and sends one P2P call carrying a RegistrationDetailRequest payload. An
 * EnquiryRequestBuilder collects the values, and the constructor copies them onto the inherited
 * P2pRequest fields. submit(url) runs the inherited send, with createEnvelope supplying the
 * SessionIdRequest beside the payload. A non-null P2pIdResponse is wrapped in an EnquiryResponse
 * with the status values the request holds afterwards. Only the defaults from P2pRequest apply for
 * timeouts.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationDetailRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pIdResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session id. The reply is parsed as P2pIdResponse.
 */
public class EnquiryRequest extends P2pRequest<RegistrationDetailRequest, P2pIdResponse> {
    /**
     * Filled only by the constructor and read each time createEnvelope runs.
     */
    private String sessionId;

    /**
     * The session id is sent as sessionId. One that was never set goes through as null.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest data = new SessionIdRequest();
        data.sessionId = sessionId;
        return data;
    }

    /**
     * Copies the builder fields unchecked, so any unset field stays null.
     */
    public EnquiryRequest(EnquiryRequestBuilder builder) throws CryptoException {
        // Matches the second type argument, P2pIdResponse, which is what submit receives from
        // send.
        this.responseClass = P2pIdResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null reply from send becomes a null result rather than an EnquiryResponse, so callers test
     * for null before checking the flags.
     */
    public EnquiryResponse submit(String url) throws CryptoException {
        P2pIdResponse response = send(url);
        return response == null ? null : new EnquiryResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter stores its argument unchanged, null included, and returns this for chaining; a
     * repeated setter call replaces the earlier value.
     */
    public static class EnquiryRequestBuilder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private RegistrationDetailRequest request;

        public EnquiryRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public EnquiryRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public EnquiryRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public EnquiryRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public EnquiryRequestBuilder setRequest(RegistrationDetailRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call yields a new EnquiryRequest built from the values set so far.
         */
        public EnquiryRequest build() throws CryptoException {
            return new EnquiryRequest(this);
        }
    }
}
