/*
 * Holds one decoded response body together with the transport and verification flags that the
 * request worked out while producing it. The getters read the common envelope fields straight from
 * data, and subclasses add getters for their own body type.
 */
package com.syvovex.jetcop2pbankmacausdk.base;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class BaseResponse<OM extends ResponseEnvelope> {
    protected OM data;
    private int httpResponseCode;
    private boolean httpOk;
    private boolean success;
    private boolean hashValid;
    /**
     * Argument order is httpResponseCode, httpOk, hashValid, success, then the body; subclasses
     * pass theirs through by position.
     */
    public BaseResponse (int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, OM omData) {
        this.httpResponseCode = httpResponseCode;
        this.httpOk = httpOk;
        this.success = success;
        this.hashValid = hashValid;
        data = omData;
    }

    public int getHttpResponseCode () {
        return httpResponseCode;
    }

    public boolean isSuccessFlag () {
        return success;
    }

    public boolean isHttpOk() { return httpOk; }

    public boolean isValidHash() {
        return hashValid;
    }

    public String getFiller () {
        return data.filler;
    }

    public String getPayload () {
        return data.payload;
    }

    public String getResponseCode () {
        return data.responseCode;
    }

    public String getTimestamp () {
        return data.timestamp;
    }
}
