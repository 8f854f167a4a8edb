/*
 * Sends one signed request carrying an SmsRequest body and reads the reply as a ReadResponse. The
 * steps are to fill a RecordQueryBuilder, call build, then call submit with a URL. The constructor
 * copies the builder's values into the inherited P2pRequest fields, and createEnvelope supplies
 * the session id wrapper. submit wraps the reply and the inherited flags in a RecordResult.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ReadResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.SmsRequest;

import javax.crypto.SecretKey;

public class RecordQuery extends P2pRequest<SmsRequest, ReadResponse> {

    /**
     * createEnvelope is the only reader of this; it is not part of the base class state.
     */
    private String sessionId;

    /**
     * Builder state is copied once. The SecretKey given to setSecretKey becomes secretKey, and the
     * String given to setSessionId becomes the envelope's sessionId.
     */
    public RecordQuery(RecordQueryBuilder builder) throws CryptoException {
        // Needs to match the ReadResponse type argument, since submit assigns send's result to
        // that type.
        responseClass = ReadResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // The SmsRequest and SecretKey are the same objects the builder holds, so mutating that
        // request after build changes this query's data.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public RecordResult submit(String url) throws CryptoException {
        ReadResponse result = send(url);
        // The status fields are read after send returns; a null reply means the caller receives
        // null, not a RecordResult.
        return result == null ? null : new RecordResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the one given to the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // Every call creates a fresh envelope holding just sessionId, which stays null if it was
        // never supplied.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * Chainable setters that store arguments as given, in any order.
     */
    public static class RecordQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private SmsRequest request;

        public RecordQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public RecordQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Becomes the envelope's sessionId.
         */
        public RecordQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public RecordQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public RecordQueryBuilder setRequest(SmsRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Returns a new, independent query built from the current builder values on each call;
         * anything not set is null.
         */
        public RecordQuery build() throws CryptoException {
            return new RecordQuery(this);
        }
    }
}
