/*
 * Wraps a summary reply; each getter returns one field of data under its own name, for example
 * getAccountNo returns txnId and getCurrency returns status.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.AccountSummaryResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class BalanceResponse extends BaseResponse<AccountSummaryResponse> {
    /**
     * The third and fourth arguments reach the base as hashValid and success in that order, which
     * matches how submit passes them.
     */
    public BalanceResponse(int returnCode, boolean httpStatus, boolean isVaild, boolean isHashValid, AccountSummaryResponse rawData) {
        super(returnCode, httpStatus, isVaild, isHashValid, rawData);
    }

    public String getAccountNo () {
        return data.txnId;
    }

    public String getCurrency () {
        return data.status;
    }

    public String getBalance () {
        return data.p2pMobileNumber;
    }

    public String getAvailable () {
        return data.hkdAccount;
    }

    public String getStatus () {
        return data.mopAccount;
    }

    public String getUpdateTime () {
        return data.isDefaultReceiveAccount;
    }

    public String getBranch () {
        return data.lastLoginTime;
    }

    public String getRemark () {
        return data.isDefaultPayAccount;
    }
}
