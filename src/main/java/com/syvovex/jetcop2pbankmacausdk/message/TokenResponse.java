/*
 * Wraps a P2pSettingsResponse with the status flags from TokenRequest.submit. Each getter reads
 * one string from the base class's data unchanged.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Each getter returns the result field it is named after, unchanged.
 */
public class TokenResponse extends BaseResponse<P2pSettingsResponse> {

    public TokenResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, P2pSettingsResponse result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }

    public String getP2pMobileNo() {
        return data.p2pMobileNo;
    }

    public String getHkdAccount() {
        return data.hkdAccount;
    }

    public String getMopAccount() {
        return data.mopAccount;
    }

    public String getIsDefaultRecAccount() {
        return data.isDefaultRecAccount;
    }
}
