package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Every getter reads a payload field directly, so each one throws NullPointerException on an
 * instance built with null content.
 */
public class BalanceResponse3 extends BaseResponse<P2pSettingsResponse> {
    public BalanceResponse3(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, P2pSettingsResponse content) {
        super(httpResponseCode, httpOk, hashValid, success, content);
    }

    /**
     * Returns the payload's p2pMobileNo value unchanged.
     */
    public String getReturnCode() {
        return this.data.p2pMobileNo;
    }

    public String getReturnMessage() {
        return this.data.hkdAccount;
    }

    public String getAccountNumber() {
        return this.data.mopAccount;
    }

    public String getAccountName() {
        return this.data.isDefaultRecAccount;
    }

    public String getCurrency() {
        return this.data.lastLoginTime;
    }

    public String getAvailableBalance() {
        return this.data.isDefaultPayAccount;
    }

    public String getLedgerBalance() {
        return this.data.isServerSetDefaultPayAccount;
    }

    public String getUpdateTime() {
        return this.data.isUpgraded;
    }
}
