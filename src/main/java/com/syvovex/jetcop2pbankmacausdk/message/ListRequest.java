/*
 * Builds and sends one P2P call carrying a RegistrationUpdateRequest payload. A ListRequestBuilder
 * collects the values, and the constructor copies them onto the inherited P2pRequest fields.
 * submit(url) runs the inherited send, with createEnvelope adding the SessionIdRequest. A non-null
 * CustomerAccountInfoResponse becomes a ListResponse, whose constructor immediately sorts the
 * accounts by currency.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationUpdateRequest;
import com.syvovex.jetcop2pbankmacausdk.api.model.CustomerAccountInfoResponse;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;

import javax.crypto.SecretKey;

/**
 * Request whose envelope carries only the session id. The reply is parsed as
 * CustomerAccountInfoResponse.
 */
public class ListRequest extends P2pRequest<RegistrationUpdateRequest, CustomerAccountInfoResponse> {
    /**
     * Copied from the builder at construction and read each time createEnvelope runs.
     */
    private String sessionId;

    /**
     * The session id is sent as sessionId. One that was never set goes through as null.
     */
    @Override
    protected SignedData createEnvelope() {
        SessionIdRequest data = new SessionIdRequest();
        data.sessionId = sessionId;
        return data;
    }

    /**
     * Copies the builder fields unchecked, so any unset field stays null.
     */
    public ListRequest(ListRequestBuilder builder) throws CryptoException {
        // Matches the second type argument, CustomerAccountInfoResponse, which is the type submit
        // takes from send.
        this.responseClass = CustomerAccountInfoResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * A null reply yields null. Because of that, ListResponse always receives non-null data here
     * and always fills its lists.
     */
    public ListResponse submit(String url) throws CryptoException {
        CustomerAccountInfoResponse response = send(url);
        return response == null ? null : new ListResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter keeps its argument, null included, and returns this; a second call to the same
     * setter overwrites the first.
     */
    public static class ListRequestBuilder {
        private String apiName;
        private String serialNumber;
        private String sessionId;
        private SecretKey secretKey;
        private RegistrationUpdateRequest request;

        public ListRequestBuilder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public ListRequestBuilder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public ListRequestBuilder setSecretKey(SecretKey secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public ListRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public ListRequestBuilder setRequest(RegistrationUpdateRequest request) {
            this.request = request;
            return this;
        }

        /**
         * Produces a new ListRequest from the builder's current state on every call.
         */
        public ListRequest build() throws CryptoException {
            return new ListRequest(this);
        }
    }
}
