package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsSummary;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Reads P2pSettingsSummary by position: reference is p2pMobileNo, account is hkdAccount, amount is
 * mopAccount and currency is isDefaultRecAccount.
 */
public class DetailResponse extends BaseResponse<P2pSettingsSummary> {

    public DetailResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, P2pSettingsSummary result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }

    public String getReferenceNo() {
        return data.p2pMobileNo;
    }

    public String getAccountNo() {
        return data.hkdAccount;
    }

    public String getAmount() {
        return data.mopAccount;
    }

    public String getCurrency() {
        return data.isDefaultRecAccount;
    }

    /**
     * Returns lastLoginTime from the result, which is the only field here without a matching
     * getter in TokenResponse.
     */
    public String getRemark() {
        return data.lastLoginTime;
    }
}
