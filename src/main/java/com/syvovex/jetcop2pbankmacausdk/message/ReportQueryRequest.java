/*
 * Sends a P2pIdRequest payload and wraps the reply, parsed as ShippingInfoRequest, in a
 * ReportQueryResponse. A caller fills a Builder, calls build, then calls submit with a URL. The
 * constructor copies the builder's values into the inherited fields, and createEnvelope places the
 * stored session id in a SessionIdRequest. submit forwards the URL to the inherited send and, only
 * for a non-null result, copies the inherited status fields into the response.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ShippingInfoRequest;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class ReportQueryRequest extends P2pRequest<P2pIdRequest, ShippingInfoRequest> {

    /**
     * Used only by createEnvelope. A null from the builder becomes a null sessionId in the
     * envelope.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        final SessionIdRequest signedData = new SessionIdRequest();
        signedData.sessionId = sessionId;
        return signedData;
    }

    public ReportQueryRequest(Builder builder) throws CryptoException {
        // Copies builder fields unchecked.
        this.responseClass = ShippingInfoRequest.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Returns null when send returns null, so callers must check the result before reading its
     * flags or getters.
     */
    public ReportQueryResponse submit(String url) throws CryptoException {
        final ShippingInfoRequest response = send(url);
        return response == null ? null : new ReportQueryResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Setters return the builder for chaining. Any field left unset stays null and reaches the
     * request as null.
     */
    public static class Builder {

        private String apiName, serialNumber, sessionId;
        private SecretKey secretKey;
        private P2pIdRequest request;

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setRequest(P2pIdRequest request) {
            this.request = request;
            return this;
        }

        public ReportQueryRequest build() throws CryptoException {
            return new ReportQueryRequest(this);
        }
    }
}
