/*
 * Asks for a payment's status by sending a TransferFullRequest through the inherited send, inside
 * a SessionIdRequest envelope. The TxnDetailResponse that comes back is wrapped as a
 * PaymentStatusResponse. Use the nested Builder to set the fields, build, then call submit with a
 * URL.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnDetailResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TransferFullRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class PaymentStatusRequest extends P2pRequest<TransferFullRequest, TxnDetailResponse> {

    /**
     * Not copied into requestData. It travels only in the envelope built by createEnvelope.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // A new envelope is made per call from the sessionId set in the constructor, passing a
        // null id through unchanged.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * Copies the builder's fields unchecked, leaving unset ones null.
     */
    public PaymentStatusRequest(Builder builder) throws CryptoException {
        super();
        // Matches the second type argument, TxnDetailResponse, which send returns.
        this.responseClass = TxnDetailResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public PaymentStatusResponse submit(String url) throws CryptoException {
        TxnDetailResponse response = send(url);
        // A null result from send comes back as null, so the HTTP and hash flags are lost. A
        // non-null body is wrapped with those flags as read after send.
        return response == null ? null : new PaymentStatusResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters store their argument as given and return the builder, so they chain in any order and
     * repeated calls overwrite.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private TransferFullRequest request;

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setRequest(TransferFullRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each build gives a new request, while the TransferFullRequest and SecretKey are shared
         * by reference among all requests from this builder.
         */
        public PaymentStatusRequest build() throws CryptoException {
            return new PaymentStatusRequest(this);
        }
    }
}
