/*
 * Sends a session-bound call with a WebpinRequest payload and turns the P2pRegistrationResponse2
 * reply into an InquiryResponse. The Builder feeds the API name, serial number, key, session id
 * and payload to the constructor, which fills the inherited P2pRequest fields. createEnvelope
 * signs over a session id wrapper only. This class also overrides both timeout hooks with a fixed
 * 90000.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationResponse2;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.WebpinRequest;

import javax.crypto.SecretKey;

public class InquiryRequest extends P2pRequest<WebpinRequest, P2pRegistrationResponse2> {
    /**
     * Used only in createEnvelope. It never goes into the WebpinRequest payload.
     */
    private String sessionId;

    /**
     * The envelope carries only the session id, sent as sessionId. If no session id was set,
     * sessionId is null.
     */
    @Override
    protected SignedData createEnvelope() {
        // Creates a new SessionIdRequest per call. A session id that was never set is carried as
        // null.
        SessionIdRequest requestData = new SessionIdRequest();
        requestData.sessionId = sessionId;
        return requestData;
    }

    // This request uses a longer timeout (90 s)
    @Override
    protected int getReadTimeout() {
        return 90000;
    }

    /**
     * Returns the same 90000 as getReadTimeout. The two are separate literals, so changing one
     * leaves the other as it is.
     */
    @Override
    protected int getConnectTimeout() {
        return 90000;
    }

    /**
     * Copies each builder field once. The key and payload objects stay shared with the builder.
     */
    public InquiryRequest(Builder builder) throws CryptoException {
        // Must match the P2pRegistrationResponse2 type argument that send returns in submit.
        this.responseClass = P2pRegistrationResponse2.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Each setter stores its argument unchecked and returns this. Fields that are never set reach
     * the constructor as null.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private WebpinRequest request;

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }


        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setRequest(WebpinRequest request) {
            this.request = request;
            return this;
        }

        public InquiryRequest build() throws CryptoException {
            return new InquiryRequest(this);
        }
    }

    /**
     * A null from send becomes a null result. Otherwise the four status values read after send are
     * passed, with the body, into InquiryResponse.
     */
    public InquiryResponse submit(String url) throws CryptoException {
        P2pRegistrationResponse2 response = send(url);
        if (response == null) return null;

        return new InquiryResponse(
                this.httpResponseCode,
                this.httpOk,
                this.hashValid,
                this.success,
                response);
    }
}
