/*
 * Sends a session-bound call with an AcknowledgementRequest payload and returns a
 * RegistrationResponse whose body is a NoDataResponse. The Builder collects the API name, serial
 * number, key, session id and payload, which the constructor places into the inherited P2pRequest
 * fields. createEnvelope signs a wrapper holding only the session id. submit runs the inherited
 * send and packages its result with the status values.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.NoDataResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AcknowledgementRequest;

import javax.crypto.SecretKey;

public class RegistrationRequest extends P2pRequest<AcknowledgementRequest, NoDataResponse> {
    /**
     * Read only by createEnvelope. It is not part of the AcknowledgementRequest payload.
     */
    private String sessionId;

    /**
     * The envelope carries only the session id, sent as sessionId. If no session id was set,
     * sessionId is null.
     */
    @Override
    protected SignedData createEnvelope() {
        // Builds a fresh envelope object on each call. An unset session id is sent as null.
        SessionIdRequest requestData = new SessionIdRequest();
        requestData.sessionId = sessionId;
        return requestData;
    }

    /**
     * Copies builder values once. The key and payload references are shared with the builder, not
     * cloned.
     */
    public RegistrationRequest(Builder builder) throws CryptoException {
        // Set to NoDataResponse, the same type as the second type argument, which send returns in
        // submit.
        this.responseClass = NoDataResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Each setter stores its value without checks and returns this, so calls can be chained in any
     * order before build.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private AcknowledgementRequest request;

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

        public Builder setRequest(AcknowledgementRequest request) {
            this.request = request;
            return this;
        }

        public RegistrationRequest build() throws CryptoException {
            return new RegistrationRequest(this);
        }
    }

    /**
     * Even though the body type holds no data, a null from send still makes this return null.
     * Otherwise the four status values read after send are wrapped, with the body, in
     * RegistrationResponse.
     */
    public RegistrationResponse submit(String url) throws CryptoException {
        NoDataResponse response = send(url);
        if (response == null) return null;

        return new RegistrationResponse(
                this.httpResponseCode,
                this.httpOk,
                this.hashValid,
                this.success,
                response);
    }
}
