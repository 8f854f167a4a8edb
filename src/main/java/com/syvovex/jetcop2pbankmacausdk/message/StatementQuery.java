/*
 * Sends one signed request with a P2pIdQueryRequest body and reads the reply as a
 * NoticeMainListResponse. A caller fills a StatementQueryBuilder, calls build, then calls submit
 * with a URL. The constructor moves the builder's values into the inherited P2pRequest fields, and
 * createEnvelope supplies the session id. submit hands the reply and the inherited status flags to
 * a StatementResult, whose getters expose the two notice lists.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeMainListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdQueryRequest;

import javax.crypto.SecretKey;

public class StatementQuery extends P2pRequest<P2pIdQueryRequest, NoticeMainListResponse> {

    /**
     * Stored in the subclass for createEnvelope alone; the base class has no use of it here.
     */
    private String sessionId;

    /**
     * Builder state is copied once, so later builder changes do not reach this query. The
     * SecretKey from setSecretKey becomes secretKey, and the String given to setSessionId becomes
     * the envelope's sessionId.
     */
    public StatementQuery(StatementQueryBuilder builder) throws CryptoException {
        // Must match the NoticeMainListResponse type argument, because submit assigns send's
        // result to that type.
        responseClass = NoticeMainListResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // Although the fields are copied, the P2pIdQueryRequest and SecretKey are still shared
        // instances, so mutating that request object after build does affect this query.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public StatementResult submit(String url) throws CryptoException {
        NoticeMainListResponse result = send(url);
        // The flags are read after send returns. With a null reply, the caller gets null and so
        // cannot reach the HTTP code or the flags.
        return result == null ? null : new StatementResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the String passed to the builder's
     * setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // A new envelope is made on each call with only sessionId set; if no session id was given,
        // it carries null.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * Setters return the builder so calls can be chained; nothing is validated, and the call order
     * is free.
     */
    public static class StatementQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private P2pIdQueryRequest request;

        public StatementQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public StatementQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Becomes the envelope's sessionId.
         */
        public StatementQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public StatementQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public StatementQueryBuilder setRequest(P2pIdQueryRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call builds a separate query from the builder's current values; fields left unset
         * become null.
         */
        public StatementQuery build() throws CryptoException {
            return new StatementQuery(this);
        }
    }
}
