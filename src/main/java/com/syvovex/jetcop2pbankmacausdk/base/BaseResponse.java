package com.syvovex.jetcop2pbankmacausdk.base;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * Holds the status flags and the decoded payload of one call. The accessors read data directly, so
 * they throw when data is null.
 */
public class BaseResponse<OM extends ResponseEnvelope> {
    protected OM data;
    private int code;
    private boolean httpOk;
    private boolean valid;
    private boolean hashed;
    public BaseResponse (int returnCode, boolean httpStatus, boolean isHashValid, boolean isValid, OM omData) {
        code = returnCode;
        httpOk = httpStatus;
        valid = isValid;
        hashed = isHashValid;
        data = omData;
    }

    public int getCode () {
        return code;
    }

    public boolean isSuccessFlag () {
        return valid;
    }

    public boolean isHttpOk() { return httpOk; }

    public boolean isValidHash() {
        return hashed;
    }

    public String getSignature () {
        return data.filler;
    }

    public String getPayloadHash () {
        return data.payload;
    }

    public String getPayloadId () {
        return data.responseCode;
    }

    public String getPayloadData () {
        return data.timestamp;
    }
}
