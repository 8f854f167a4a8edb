/*
 * Bundles a P2pSettingsSummary result with the HTTP code and the HTTP, hash and API flags, all
 * passed straight to BaseResponse. The getters then read single string fields from the base
 * class's data.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsSummary;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Each getter returns the result field it is named after, unchanged.
 */
public class DetailResponse extends BaseResponse<P2pSettingsSummary> {

    /**
     * Takes the status values in the order httpCode, httpOK, hashValid, apiSuccess, so swapping
     * two booleans would still compile.
     */
    public DetailResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, P2pSettingsSummary result) {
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

    public String getLastLoginTime() {
        return data.lastLoginTime;
    }
}
