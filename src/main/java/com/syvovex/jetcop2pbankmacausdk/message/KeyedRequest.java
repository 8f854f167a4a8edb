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
 * Sends an AppInfoRequest payload. Its envelope carries both the channel id as alias and a session
 * key derived from the signing key.
 */
public class KeyedRequest extends P2pRequest<AppInfoRequest, SessionIdResponse> {

    private String channelNo;
    /**
     * signingKey is used only when the envelope is built. The MAC key is kept separately as the
     * base request's secretKey.
     */
    private Key signingKey;

    public KeyedRequest(Builder builder) {
        this.responseClass = SessionIdResponse.class;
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

    public KeyedResponse submit(String url) throws CryptoException {
        final SessionIdResponse response = send(url);
        // Passes on the request's secretKey, which the constructor set from the builder's MAC key.
        // Returns null whenever send returns null.
        return response == null ? null : new KeyedResponse(httpResponseCode, httpOk, hashValid, success, response, secretKey);
    }

    public static class Builder {

        /**
         * Setters chain and the last call wins. build() accepts missing keys without complaint.
         */
        private String bankCode, branchCode, channelId;
        private Key signingKey;
        private SecretKey macKey;
        private AppInfoRequest payload;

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

        public Builder setPayload(AppInfoRequest payload) {
            this.payload = payload;
            return this;
        }

        public KeyedRequest build() throws CryptoException {
            return new KeyedRequest(this);
        }
    }
}
