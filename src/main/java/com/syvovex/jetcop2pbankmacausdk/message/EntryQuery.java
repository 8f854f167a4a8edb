/*
 * Sends one signed request with a P2pIdInfoRequest body and reads the reply as a
 * PayContactListResponse. The flow is to fill an EntryQueryBuilder, call build, then call submit
 * with a URL. The constructor copies the builder's values into the inherited P2pRequest fields,
 * and createEnvelope wraps the session id. submit passes the reply and the inherited flags to an
 * EntryResult, which converts the contacts.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PayContactListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdInfoRequest;

import javax.crypto.SecretKey;

public class EntryQuery extends P2pRequest<P2pIdInfoRequest, PayContactListResponse> {

    /**
     * Used only by createEnvelope; the base class keeps no session id of its own here.
     */
    private String sessionId;

    /**
     * Builder state is copied once. The SecretKey given to setSecretKey becomes secretKey, and the
     * String given to setSessionId becomes the envelope's sessionId.
     */
    public EntryQuery(EntryQueryBuilder builder) throws CryptoException {
        // Must agree with the PayContactListResponse type argument, since submit types send's
        // result that way.
        responseClass = PayContactListResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // The P2pIdInfoRequest and SecretKey objects are shared with the builder, so mutating that
        // request after build affects this query too.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public EntryResult submit(String url) throws CryptoException {
        PayContactListResponse result = send(url);
        // The status flags are read after send returns; a null reply gives the caller null instead
        // of an EntryResult.
        return result == null ? null : new EntryResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the one given to the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // Creates a new envelope on each call, containing only sessionId, which is null if it was
        // never set.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * Setters chain by returning the builder; they store values unchecked and in any order.
     */
    public static class EntryQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private P2pIdInfoRequest request;

        public EntryQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public EntryQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Becomes the envelope's sessionId.
         */
        public EntryQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public EntryQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public EntryQueryBuilder setRequest(P2pIdInfoRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Builds a separate query from the builder's present values on every call, with any unset
         * field carried as null.
         */
        public EntryQuery build() throws CryptoException {
            return new EntryQuery(this);
        }
    }
}
