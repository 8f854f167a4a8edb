/*
 * Sends one signed request whose body is a P2pIdCheckRequest and whose reply is read as an
 * UpdateResponse. A caller fills a LimitQueryBuilder, calls build, then calls submit with a URL.
 * The constructor moves the builder's values into the inherited P2pRequest fields, and
 * createEnvelope wraps the session id. submit gives the reply and the inherited status flags to a
 * LimitResult.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.UpdateResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdCheckRequest;

import javax.crypto.SecretKey;

public class LimitQuery extends P2pRequest<P2pIdCheckRequest, UpdateResponse> {

    /**
     * Read only in createEnvelope; it is stored in this subclass, not the base.
     */
    private String sessionId;

    /**
     * Builder state is copied once. The SecretKey given to setSecretKey becomes secretKey, and the
     * String given to setSessionId becomes the envelope's sessionId.
     */
    public LimitQuery(LimitQueryBuilder builder) throws CryptoException {
        // Tied to the UpdateResponse type argument, which is the type submit assigns send's result
        // to.
        responseClass = UpdateResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // Only references move here: the check request and the key are the builder's own
        // instances, so later edits to that request reach this query.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public LimitResult submit(String url) throws CryptoException {
        UpdateResponse result = send(url);
        // The flags are read once send is done. If send returns null, the caller gets null and no
        // status fields.
        return result == null ? null : new LimitResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the one given to the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // A new envelope is made per call, with sessionId as its only value; a null is passed on
        // unchanged.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * The setters return the builder for chaining; none validates its input, and any call order
     * works.
     */
    public static class LimitQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private P2pIdCheckRequest request;

        public LimitQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public LimitQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Becomes the envelope's sessionId.
         */
        public LimitQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public LimitQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public LimitQueryBuilder setRequest(P2pIdCheckRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Each call yields a new query holding the builder's values at that moment; unset values
         * come through as null.
         */
        public LimitQuery build() throws CryptoException {
            return new LimitQuery(this);
        }
    }
}
