/*
 * Sends one signed request whose body is a ChangePinRequest and whose reply is read as an
 * ExitResponse. The steps are to fill a DetailQueryBuilder, call build, then call submit with a
 * URL. The constructor copies the builder's values into the inherited P2pRequest fields, and
 * createEnvelope wraps the stored session id. submit packs the reply and the inherited status
 * flags into a DetailResult.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ExitResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.ChangePinRequest;

import javax.crypto.SecretKey;

public class DetailQuery extends P2pRequest<ChangePinRequest, ExitResponse> {

    /**
     * Held here only for createEnvelope; the base class does not see it.
     */
    private String sessionId;

    /**
     * Builder state is copied once. The SecretKey given to setSecretKey becomes secretKey, and the
     * String given to setSessionId becomes the envelope's sessionId.
     */
    public DetailQuery(DetailQueryBuilder builder) throws CryptoException {
        // Has to match the ExitResponse type argument that submit assigns send's result to.
        responseClass = ExitResponse.class;
        apiName = builder.apiName;
        serialNumber = builder.serialNumber;
        secretKey = builder.secretKey;
        // The ChangePinRequest and SecretKey are shared with the builder, not duplicated, so
        // mutating that request later also changes what this query holds.
        requestData = builder.request;
        sessionId = builder.sessionId;
    }

    public DetailResult submit(String url) throws CryptoException {
        ExitResponse result = send(url);
        // The status fields are read only after send finishes; a null reply means the caller
        // receives null instead of a DetailResult.
        return result == null ? null : new DetailResult(httpResponseCode, httpOk, hashValid, success, result);
    }

    /**
     * The envelope's sessionId is the one given to the builder's setSessionId.
     */
    @Override
    protected SignedData createEnvelope() {
        // Each call builds a new envelope holding nothing but sessionId, which may be null if the
        // builder never set it.
        SessionIdRequest request = new SessionIdRequest();
        request.sessionId = sessionId;
        return request;
    }

    /**
     * Chained setters store values without validation, and they can be called in any order.
     */
    public static class DetailQueryBuilder {

        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private String sessionId;
        private ChangePinRequest request;

        public DetailQueryBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public DetailQueryBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * Becomes the envelope's sessionId.
         */
        public DetailQueryBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public DetailQueryBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public DetailQueryBuilder setRequest(ChangePinRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call creates a separate query from the current builder values; fields never set
         * become null in the query.
         */
        public DetailQuery build() throws CryptoException {
            return new DetailQuery(this);
        }
    }
}
