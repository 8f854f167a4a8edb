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
 * adds a session key derived from signingKey.
 */
public class KeyedTokenRequest extends P2pRequest<AppDetectionRequest, SessionIdInfoResponse> {

    private String channelNo;
    /**
     * signingKey is needed only by createEnvelope. The MAC key is stored separately as the base
     * secretKey.
     */
    private Key signingKey;

    public KeyedTokenRequest(Builder builder) {
        this.responseClass = SessionIdInfoResponse.class;
        this.appId = builder.bankCode;
        this.serialNumber = builder.branchCode;
        this.secretKey = builder.macKey;
        this.requestData = builder.payload;
        this.channelNo = builder.channelId;
        this.signingKey = builder.signingKey;
    }

    @Override
    protected SignedData createEnvelope() throws CryptoException {
        AliasSessionRequest signedData = new AliasSessionRequest();
        signedData.alias = this.channelNo;
        signedData.sessionKey = encryptKey(this.channelNo, signingKey);
        return signedData;
    }

    public KeyedTokenResponse submit(String url) throws CryptoException {
        final SessionIdInfoResponse response = send(url);
        // Hands the request's secretKey, set from the builder's MAC key, to the response. Returns
        // null whenever send returns null.
        return response == null ? null : new KeyedTokenResponse(httpResponseCode, httpOk, hashValid, success, response, secretKey);
    }

    public static class Builder {

        /**
         * Setters chain and the last call wins. build() does not check that either key was
         * supplied.
         */
        private String bankCode, branchCode, channelId;
        private Key signingKey;
        private SecretKey macKey;
        private AppDetectionRequest payload;

        public Builder setBankCode(String bankCode) {
            this.bankCode = bankCode;
            return this;
        }

        public Builder setBranchCode(String branchCode) {
            this.branchCode = branchCode;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setSigningKey(Key signingKey) {
            this.signingKey = signingKey;
            return this;
        }

        public Builder setMacKey(SecretKey macKey) {
            this.macKey = macKey;
            return this;
        }

        public Builder setPayload(AppDetectionRequest payload) {
            this.payload = payload;
            return this;
        }

        public KeyedTokenRequest build() throws CryptoException {
            return new KeyedTokenRequest(this);
        }
    }
}
