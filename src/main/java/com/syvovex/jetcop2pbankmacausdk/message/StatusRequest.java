/*
 * Builds and sends one P2P call carrying an OtpWebpinRequest payload. A StatusRequestBuilder
 * collects the values, and the constructor copies them onto the inherited P2pRequest fields.
 * submit(url) runs the inherited send, with createEnvelope adding the SessionIdRequest. A non-null
 * AckResponse2 is wrapped in a StatusResponse together with the status values the request holds
 * afterwards.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpWebpinRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.AckResponse2;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session id. The reply is parsed as AckResponse2.
 */
public class StatusRequest extends P2pRequest<OtpWebpinRequest, AckResponse2> {
    /**
     * Filled from the builder at construction and read each time createEnvelope runs.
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
    public StatusRequest(StatusRequestBuilder builder) throws CryptoException {
        // Matches the second type argument, AckResponse2, which is what submit receives from send.
        this.responseClass = AckResponse2.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null reply from send produces null rather than a StatusResponse, so check for null before
     * reading the flags.
     */
    public StatusResponse submit(String url) throws CryptoException {
        AckResponse2 response = send(url);
        return response == null ? null : new StatusResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter stores its argument, null included, and returns this; a repeated call replaces
     * the earlier value.
     */
    public static class StatusRequestBuilder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private OtpWebpinRequest request;

        public StatusRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public StatusRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public StatusRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public StatusRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public StatusRequestBuilder setRequest(OtpWebpinRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Creates a new StatusRequest from the builder's current values on every call.
         */
        public StatusRequest build() throws CryptoException {
            return new StatusRequest(this);
        }
    }
}
