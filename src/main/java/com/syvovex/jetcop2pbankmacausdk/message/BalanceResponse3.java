/*
 * Gives typed access to the P2pSettingsResponse returned through BalanceRequest3.submit, on top of
 * the HTTP, hash and success status kept by BaseResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class BalanceResponse3 extends BaseResponse<P2pSettingsResponse> {
    public BalanceResponse3(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, P2pSettingsResponse content) {
        super(httpResponseCode, httpOk, hashValid, success, content);
    }

    /**
     * Each getter reads the inherited data field directly, with no null check. Values come back as
     * the strings received, so flags such as isUpgraded are not turned into booleans.
     */
    public String getP2pMobileNo() {
        return this.data.p2pMobileNo;
    }

    public String getHkdAccount() {
        return this.data.hkdAccount;
    }

    public String getMopAccount() {
        return this.data.mopAccount;
    }

    public String getIsDefaultRecAccount() {
        return this.data.isDefaultRecAccount;
    }

    public String getLastLoginTime() {
        return this.data.lastLoginTime;
    }

    public String getIsDefaultPayAccount() {
        return this.data.isDefaultPayAccount;
    }

    public String getIsServerSetDefaultPayAccount() {
        return this.data.isServerSetDefaultPayAccount;
    }

    public String getIsUpgraded() {
        return this.data.isUpgraded;
    }
}
