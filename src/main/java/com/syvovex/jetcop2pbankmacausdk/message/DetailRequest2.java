/*
 * Requests pending transaction details: a TxnMobileRequest payload is sent through the inherited
 * send inside a SessionIdRequest envelope. A returned PendingTxnResponse becomes a
 * DetailResponse3. Set the fields on the nested Builder, build, then call submit with the endpoint
 * URL.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PendingTxnResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TxnMobileRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class DetailRequest2 extends P2pRequest<TxnMobileRequest, PendingTxnResponse> {

    /**
     * Used only to fill the envelope. The payload in requestData never sees it.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // The envelope is recreated on each call and always takes the sessionId set by the
        // constructor, even if that is null.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * Copies builder fields without validation, keeping unset ones null.
     */
    public DetailRequest2(Builder builder) throws CryptoException {
        super();
        // Matches PendingTxnResponse, the second type argument, which is the type send hands back
        // here.
        this.responseClass = PendingTxnResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public DetailResponse3 submit(String url) throws CryptoException {
        PendingTxnResponse response = send(url);
        // A null reply gives null, which drops the status flags. Any other reply is wrapped with
        // the HTTP code, HTTP-ok, hash-valid and success values read after send completes.
        return response == null ? null : new DetailResponse3(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Plain chained setters store each value unchecked, and the last call to a setter wins.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private TxnMobileRequest request;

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

        public Builder setRequest(TxnMobileRequest request) {
            this.request = request;
            return this;
        }

        /**
         * The builder is not reset, so it can build several requests that share the same
         * TxnMobileRequest and SecretKey instances.
         */
        public DetailRequest2 build() throws CryptoException {
            return new DetailRequest2(this);
        }
    }
}
