/*
 * Sends one call with a P2pIdOnlyRequest body and expects a NoticeFlagResponse.
 * TransferRequestBuilder is filled and built, and then submit(url) runs the inherited send. For a
 * non-null reply, submit returns a TransferResponse3 holding the reply and the four status fields,
 * which exposes the notice flag. createEnvelope supplies the session-id envelope.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdOnlyRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeFlagResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class TransferRequest4 extends P2pRequest<P2pIdOnlyRequest, NoticeFlagResponse> {
    private String sessionId;

    /**
     * Assigns builder fields by reference with no validation, so unset values are stored as null.
     * responseClass is set to NoticeFlagResponse to match the type argument. Only super() can
     * raise the declared CryptoException; the remaining lines are assignments.
     */
    public TransferRequest4(TransferRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = NoticeFlagResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null from send is passed back as null, so callers must check it. The status fields are
     * read after send returns.
     */
    public TransferResponse3 submit(String url) throws CryptoException {
        NoticeFlagResponse response = send(url);
        return response == null ? null : new TransferResponse3(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The session id is sent as sessionId, and a fresh envelope is made on each call.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class TransferRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private P2pIdOnlyRequest request;
        private String sessionId;

        public TransferRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public TransferRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public TransferRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public TransferRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public TransferRequestBuilder setRequest(P2pIdOnlyRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call makes a new request, but requests from one builder share the same
         * P2pIdOnlyRequest.
         */
        public TransferRequest4 build() throws CryptoException {
            return new TransferRequest4(this);
        }
    }
}
