/*
 * Sends one call with a PageRequest body and receives a NoticeListResponse. The sequence is
 * HistoryRequestBuilder, then build, then submit(url), which calls the inherited send. For a
 * non-null reply, submit returns a HistoryResponse3, whose constructor turns the notices into
 * Announcement entries. createEnvelope attaches the session-id envelope to the call.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PageRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeListResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

public class HistoryRequest3 extends P2pRequest<PageRequest, NoticeListResponse> {
    private String sessionId;

    /**
     * Copies the builder's references without validation, so missing values become null fields.
     * responseClass is set to NoticeListResponse to line up with the type argument. Only super()
     * can throw the declared CryptoException; the rest are assignments.
     */
    public HistoryRequest3(HistoryRequestBuilder builder) throws CryptoException {
        super();
        this.responseClass = NoticeListResponse.class;

        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Yields null whenever send returns null, so HistoryResponse3 is only ever built from a real
     * body here. Status fields are read once send has returned.
     */
    public HistoryResponse3 submit(String url) throws CryptoException {
        NoticeListResponse response = send(url);
        return response == null ? null : new HistoryResponse3(
                this.httpResponseCode, this.httpOk, this.hashValid, this.success,
                response
        );
    }

    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest request = new SessionIdRequest();
        // The builder's session id becomes sessionId in a newly created envelope each time.
        request.sessionId = this.sessionId;
        return request;
    }

    public static class HistoryRequestBuilder {
        private String apiName;
        private String serialNumber;
        private SecretKey secretKey;
        private PageRequest request;
        private String sessionId;

        public HistoryRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public HistoryRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public HistoryRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public HistoryRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public HistoryRequestBuilder setRequest(PageRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Every call creates a separate request, though they share the builder's PageRequest
         * object.
         */
        public HistoryRequest3 build() throws CryptoException {
            return new HistoryRequest3(this);
        }
    }
}
