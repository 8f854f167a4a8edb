/*
 * Sends a BankTransferRequest through the inherited send, with the session id in a
 * SessionIdRequest envelope. The TxnIdResponse that comes back is turned into a ReferenceResponse.
 * Callers set up the nested Builder, build the request, then call submit with the URL.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnIdResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.BankTransferRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class ReferenceRequest extends P2pRequest<BankTransferRequest, TxnIdResponse> {

    /**
     * Read only by createEnvelope. The payload itself does not include it.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        // The envelope is rebuilt on each call, always from the sessionId assigned at
        // construction, null or not.
        SessionIdRequest envelope = new SessionIdRequest();
        envelope.sessionId = sessionId;
        return envelope;
    }

    /**
     * No field is validated, and anything unset on the builder stays null.
     */
    public ReferenceRequest(Builder builder) throws CryptoException {
        super();
        // Chosen to agree with TxnIdResponse, the second type argument of P2pRequest.
        this.responseClass = TxnIdResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    public ReferenceResponse submit(String url) throws CryptoException {
        TxnIdResponse response = send(url);
        // Returns null when send does. Otherwise the body is bundled with the HTTP code and the
        // HTTP-ok, hash-valid and success flags as they stand once send is done.
        return response == null ? null : new ReferenceResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Chained setters keep each value unchecked, so calls can come in any order and the latest
     * value wins.
     */
    public static class Builder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private BankTransferRequest request;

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

        public Builder setRequest(BankTransferRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Builds a fresh request each time, though the BankTransferRequest and SecretKey objects
         * are shared by reference rather than copied.
         */
        public ReferenceRequest build() throws CryptoException {
            return new ReferenceRequest(this);
        }
    }
}
