/*
 * Builds and sends a request with a PushRegisterRequest as its encrypted body and a
 * LoadingResponse as its reply. The builder gathers the settings, the constructor stores them in
 * the inherited fields, and submit calls send and wraps any body in a TransferResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.LoadingResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PushRegisterRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class TransferRequest extends P2pRequest<PushRegisterRequest, LoadingResponse> {
    /**
     * Supplied by the builder and written only into the outer envelope, never into the encrypted
     * body.
     */
    private String sessionId;

    /**
     * The envelope's sessionId is the session id. It is null when the builder never set one.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest body = new SessionIdRequest();
        body.sessionId = sessionId;
        return body;
    }

    /**
     * Setters return this builder so that calls chain, and any value left out reaches the request
     * as null.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private PushRegisterRequest request;
        private String sessionId;

        public Builder setApiName(final String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(final String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSessionId(final String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setRequest(PushRegisterRequest request){
            this.request = request;
            return this;
        }

        public TransferRequest build() throws CryptoException {
            return new TransferRequest(this);
        }
    }

    /**
     * responseClass tells send to read the decrypted reply as a LoadingResponse; everything else
     * is copied from the builder without checks.
     */
    public TransferRequest(Builder builder) throws CryptoException {
        this.responseClass = LoadingResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null body from send yields null. Otherwise the result carries the status fields that send
     * has just written.
     */
    public TransferResponse submit(String url) throws CryptoException {
        LoadingResponse resp = send(url);
        return resp == null ? null : new TransferResponse(httpResponseCode, httpOk, hashValid, success, resp);
    }
}
