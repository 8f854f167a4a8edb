/*
 * Sends a LangRequest payload, with responseClass fixed to RefreshResponse, and wraps a non-null
 * reply in a ReportResponse. A caller sets the api name, serial number, secret key, session id and
 * payload on a Builder, calls build, then calls submit with a URL. The constructor moves these
 * values into the inherited fields. createEnvelope carries only the session id, and submit passes
 * the URL to the inherited send.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.RefreshResponse;
import com.syvovex.jetcop2pbankmacausdk.base.P2pRequest;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.LangRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.request.session.SessionIdRequest;

import javax.crypto.SecretKey;

public class ReportRequest extends P2pRequest<LangRequest, RefreshResponse> {

    /**
     * Read only when createEnvelope runs. An unset builder value leaves it null.
     */
    private String sessionId;

    @Override
    protected SignedData createEnvelope() {
        final SessionIdRequest signedData = new SessionIdRequest();
        signedData.sessionId = sessionId;
        return signedData;
    }

    public ReportRequest(Builder builder) throws CryptoException {
        // Copies builder fields without validation.
        this.responseClass = RefreshResponse.class;
        this.apiName = builder.apiName;
        this.serialNumber = builder.serialNumber;
        this.secretKey = builder.secretKey;
        this.requestData = builder.request;
        this.sessionId = builder.sessionId;
    }

    /**
     * Gives null instead of a ReportResponse whenever send yields null. Otherwise the inherited
     * status fields are copied at this point.
     */
    public ReportResponse submit(String url) throws CryptoException {
        final RefreshResponse response = send(url);
        return response == null ? null : new ReportResponse(httpResponseCode, httpOk, hashValid, success, response);
    }

    /**
     * Each setter replaces one value and returns the builder. build copies the current values, so
     * later setter calls do not change requests already built.
     */
    public static class Builder {

        private String apiName, serialNumber, sessionId;
        private SecretKey secretKey;
        private LangRequest request;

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

        public Builder setRequest(LangRequest request) {
            this.request = request;
            return this;
        }

        public ReportRequest build() throws CryptoException {
            return new ReportRequest(this);
        }
    }
}
