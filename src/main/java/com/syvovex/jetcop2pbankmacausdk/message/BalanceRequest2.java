/*
 * Builds and sends one P2P call. A caller fills a BalanceRequestBuilder, and build() hands it to
 * the constructor, which copies the key, API name, serial number, payload and session id onto the
 * inherited P2pRequest fields. submit(url) then calls the inherited send, with createEnvelope
 * supplying the SessionIdRequest that goes alongside the payload. The parsed reply and the status
 * values the request holds afterwards are wrapped in a BalanceResponse2. The request reads nothing
 * from the builder after construction, so later builder changes do not affect it.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpPinAliasRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationDetailResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session id. The reply is parsed as
 * P2pRegistrationDetailResponse.
 */
public class BalanceRequest2 extends P2pRequest<OtpPinAliasRequest, P2pRegistrationDetailResponse> {
    /**
     * Set only from the builder and read each time createEnvelope runs.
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
     * This request overrides both timeouts, each returning 90 * 1000 = 90000; the other request
     * classes in this package don't override them and keep what P2pRequest gives.
     */
    @Override
    protected int getReadTimeout() {
        return 90 * 1000;
    }

    @Override
    protected int getConnectTimeout() {
        return 90 * 1000;
    }

    /**
     * Copies the builder fields unchecked, so any unset field stays null.
     */
    public BalanceRequest2(BalanceRequestBuilder builder) throws CryptoException {
        // Set to P2pRegistrationDetailResponse.class to match the class's second type argument,
        // which is the type submit receives from send.
        this.responseClass = P2pRegistrationDetailResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * When send gives null, submit returns null instead of a BalanceResponse2, so callers must
     * check for null before reading any flag. Otherwise, the code and the httpOk, hashValid and
     * success flags are the values the request holds once send returns.
     */
    public BalanceResponse2 submit(String url) throws CryptoException {
        P2pRegistrationDetailResponse response = send(url);
        return response == null ? null : new BalanceResponse2(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * A fluent builder: each setter stores its argument, null included, and returns this, so calls
     * chain in any order. Calling the same setter twice keeps only the later value.
     */
    public static class BalanceRequestBuilder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private OtpPinAliasRequest request;

        public BalanceRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public BalanceRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public BalanceRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public BalanceRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public BalanceRequestBuilder setRequest(OtpPinAliasRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call constructs a new BalanceRequest2 from the builder's current values, so one
         * builder can produce several requests.
         */
        public BalanceRequest2 build() throws CryptoException {
            return new BalanceRequest2(this);
        }
    }
}
