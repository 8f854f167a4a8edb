/*
 * Sends one signed payment search, with a PaymentSearchRequest as the body, and reads the reply as
 * a PaymentRequestListResponse. A caller sets up a DetailedQueryBuilder, calls build, then calls
 * submit with a URL. The constructor moves the builder's values into the inherited P2pRequest
 * fields, and createEnvelope provides the session id wrapper. submit hands the reply and the
 * inherited flags to a DetailedResult, which splits the reply into lists.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PaymentRequestListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PaymentSearchRequest;

import javax.crypto.SecretKey;

public class DetailedQuery extends P2pRequest<PaymentSearchRequest, PaymentRequestListResponse> {

    /**
     * Only createEnvelope reads this; it lives in the subclass, not the base.
     */
    private String sessionId;

    /**
     * Builder state is copied once. The SecretKey given to setSecretKey becomes secretKey, and the
     * String given to setSessionId becomes the envelope's sessionId.
     */
    public DetailedQuery(DetailedQueryBuilder builder) throws CryptoException {
        // Kept equal to the PaymentRequestListResponse type argument, because submit stores send's
        // result as that type.
        responseClass = PaymentRequestListResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // Reference assignment only: the search request and the key remain the builder's own
        // objects, so edits to that request after build show up here.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public DetailedResult submit(String url) throws CryptoException {
        PaymentRequestListResponse result = send(url);
        // The flags are read after send completes; when send gives null, no DetailedResult is made
        // and the caller gets null.
        return result == null ? null : new DetailedResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the one given to the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // Builds a new envelope on every call, setting only sessionId, which stays null if it was
        // never supplied.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * Each setter returns the builder for chaining. Arguments are stored as given, and the order
     * of the calls is free.
     */
    public static class DetailedQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private PaymentSearchRequest request;

        public DetailedQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public DetailedQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Becomes the envelope's sessionId.
         */
        public DetailedQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public DetailedQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public DetailedQueryBuilder setRequest(PaymentSearchRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Produces an independent query on each call from whatever the builder holds at that
         * moment; missing values become null.
         */
        public DetailedQuery build() throws CryptoException {
            return new DetailedQuery(this);
        }
    }
}
