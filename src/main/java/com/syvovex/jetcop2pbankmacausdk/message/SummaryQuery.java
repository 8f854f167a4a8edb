/*
 * Sends one signed request whose body is a P2pIdStatusRequest and whose reply is read as a
 * CheckResponse. A caller fills a SummaryQueryBuilder, calls build, then calls submit with a URL.
 * The constructor copies the builder's values into the inherited P2pRequest fields, and
 * createEnvelope wraps the session id. submit packs the reply and the inherited flags into a
 * SummaryResult.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.CheckResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdStatusRequest;

import javax.crypto.SecretKey;

public class SummaryQuery extends P2pRequest<P2pIdStatusRequest, CheckResponse> {

    /**
     * Only createEnvelope reads this field; it is not held by the base class.
     */
    private String sessionId;

    /**
     * Builder state is copied once. The SecretKey given to setSecretKey becomes secretKey, and the
     * String given to setSessionId becomes the envelope's sessionId.
     */
    public SummaryQuery(SummaryQueryBuilder builder) throws CryptoException {
        // Kept equal to the CheckResponse type argument, since submit stores send's result as that
        // type.
        responseClass = CheckResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // Reference copies only: the status request and the key are the builder's instances, so
        // later edits to that request affect this query.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public SummaryResult submit(String url) throws CryptoException {
        CheckResponse result = send(url);
        // The status flags are taken after send returns; a null reply leaves the caller with null
        // rather than a SummaryResult.
        return result == null ? null : new SummaryResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the one given to the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // Each call builds a new envelope whose only value is sessionId, which is null when it was
        // never set.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * Setters chain by returning the builder, store their argument unchecked, and can come in any
     * order.
     */
    public static class SummaryQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private P2pIdStatusRequest request;

        public SummaryQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public SummaryQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Becomes the envelope's sessionId.
         */
        public SummaryQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public SummaryQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public SummaryQueryBuilder setRequest(P2pIdStatusRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Makes a fresh query from the builder's current values on every call, and unset fields
         * arrive as null.
         */
        public SummaryQuery build() throws CryptoException {
            return new SummaryQuery(this);
        }
    }
}
