package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.SessionIdResponse;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AppInfoRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.AliasSessionRequest;

import java.security.Key;

import javax.crypto.SecretKey;

/**
 * Sends an AppInfoRequest payload. Its envelope carries both the alias and a session
 * key made from the secret key under the public key.
 */
public class KeyedRequest extends P2pRequest<AppInfoRequest, SessionIdResponse> {

    private String alias;
    /**
     * publicKey is used only when the envelope is built. The secret key is kept separately as the
     * base request's secretKey.
     */
    private Key publicKey;

    public KeyedRequest(Builder builder) {
        this.responseClass = SessionIdResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.alias = builder.alias;
        this.publicKey = builder.publicKey;
    }

    @Override
    protected SignedData createEnvelope() throws CryptoException {
        AliasSessionRequest signedData = new AliasSessionRequest();
        signedData.alias = this.alias;
        signedData.sessionKey = encryptKey(this.alias, publicKey);
        return signedData;
    }

    public KeyedResponse submit(String url) throws CryptoException {
        final SessionIdResponse response = send(url);
        // Passes on the request's secretKey, which the constructor set from the builder.
        // Returns null whenever send returns null.
        return response == null ? null : new KeyedResponse(httpResponseCode, httpOk, hashValid, success, response, secretKey);
    }

    public static class Builder {

        /**
         * Setters chain and the last call wins. build() accepts missing keys without complaint.
         */
        private String apiName, serialNumber, alias;
        private Key publicKey;
        private SecretKey secretKey;
        private AppInfoRequest request;

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder setPublicKey(Key publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setRequest(AppInfoRequest request) {
            this.request = request;
            return this;
        }

        public KeyedRequest build() throws CryptoException {
            return new KeyedRequest(this);
        }
    }
}
