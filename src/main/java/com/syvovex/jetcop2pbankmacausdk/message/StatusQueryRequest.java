package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ClearResponse;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenOtpActionRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

/**
 * Sends a TokenOtpActionRequest payload and parses the reply as ClearResponse. Default P2pRequest
 * timeouts apply.
 */
public class StatusQueryRequest extends P2pRequest<TokenOtpActionRequest, ClearResponse> {

    private String merchantNo;

    @Override
    protected SignedData createEnvelope() {
        final SessionIdRequest signedData = new SessionIdRequest();
        signedData.sessionId = merchantNo;
        return signedData;
    }

    public StatusQueryRequest(Builder builder) throws CryptoException {
        // Copies builder fields without checks. The MAC key becomes the base secretKey.
        this.responseClass = ClearResponse.class;
        this.appId = builder.bankCode;
        this.serialNumber = builder.branchCode;
        this.secretKey = builder.macKey;
        this.requestData = builder.payload;
        this.merchantNo = builder.channelId;
    }

    public StatusQueryResponse submit(String url) throws CryptoException {
        // Status fields are read after send, so they match this call. Returns null whenever send
        // returns null, so callers must check.
        final ClearResponse response = send(url);
        return response == null ? null : new StatusQueryResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    public static class Builder {

        /**
         * Setters chain and the last value wins. Nothing is validated in build().
         */
        private String bankCode, branchCode, channelId;
        private SecretKey macKey;
        private TokenOtpActionRequest payload;

        public Builder setBankCode(String bankCode) {
            this.bankCode = bankCode;
            return this;
        }

        public Builder setBranchCode(String branchCode) {
            this.branchCode = branchCode;
            return this;
        }

        public Builder setMacKey(SecretKey macKey) {
            this.macKey = macKey;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setPayload(TokenOtpActionRequest payload) {
            this.payload = payload;
            return this;
        }

        public StatusQueryRequest build() throws CryptoException {
            return new StatusQueryRequest(this);
        }
    }
}
