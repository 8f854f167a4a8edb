/*
 * A caller fills a Builder, calls build, then calls submit with a URL. The constructor copies the
 * builder's values into the inherited request fields and fixes responseClass so that send parses
 * the reply as SessionIdInfoResponse. createEnvelope puts the alias and the result of the
 * inherited encryptKey into an AliasSessionRequest. submit forwards the URL to the inherited send
 * and turns a non-null result into a KeyedTokenResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.SessionIdInfoResponse;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AppDetectionRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.AliasSessionRequest;

import java.security.Key;

import javax.crypto.SecretKey;

/**
 * Sends an AppDetectionRequest payload and parses the reply as SessionIdInfoResponse. The envelope
 * adds a session key made from the secret key under publicKey.
 */
public class KeyedTokenRequest extends P2pRequest<AppDetectionRequest, SessionIdInfoResponse> {

    /**
     * Placed in the envelope and also passed to encryptKey, so the envelope and the session key
     * use the same alias.
     */
    private String alias;
    /**
     * publicKey is needed only by createEnvelope. The secret key is stored separately as the base
     * secretKey.
     */
    private Key publicKey;

    /**
     * Takes its values only from the builder. Fields left unset there arrive here as null.
     */
    public KeyedTokenRequest(Builder builder) {
        this.responseClass = SessionIdInfoResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.alias = builder.alias;
        this.publicKey = builder.publicKey;
    }

    @Override
    protected SignedData createEnvelope() throws CryptoException {
        // A new envelope object is made on each call, so no envelope state is kept between sends.
        AliasSessionRequest signedData = new AliasSessionRequest();
        signedData.alias = this.alias;
        signedData.sessionKey = encryptKey(this.alias, publicKey);
        return signedData;
    }

    /**
     * The four status values handed to the response are read from the inherited fields at the
     * moment send returns.
     */
    public KeyedTokenResponse submit(String url) throws CryptoException {
        final SessionIdInfoResponse response = send(url);
        // Hands the request's secretKey, set from the builder, to the response. Returns
        // null whenever send returns null.
        return response == null ? null : new KeyedTokenResponse(httpResponseCode, httpOk, hashValid, success, response, secretKey);
    }

    /**
     * Each setter overwrites one field and returns the builder for chaining. build can be called
     * again, and each request gets the values set at that time, while the payload object itself is
     * shared rather than copied.
     */
    public static class Builder {

        private String apiName, serialNumber, alias;
        private Key publicKey;
        private SecretKey secretKey;
        private AppDetectionRequest request;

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

        public Builder setRequest(AppDetectionRequest request) {
            this.request = request;
            return this;
        }

        public KeyedTokenRequest build() throws CryptoException {
            return new KeyedTokenRequest(this);
        }
    }
}
