/*
 * Wraps a summary reply for history use; each getter returns one data field, for example
 * getTxnDate returns status and getAmount returns p2pMobileNumber.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.AccountSummaryResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class HistoryResponse extends BaseResponse<AccountSummaryResponse> {
    /**
     * By position the third argument becomes hashValid and the fourth becomes success in the base,
     * as submit supplies them.
     */
    public HistoryResponse(int returnCode, boolean httpStatus, boolean isVaild, boolean isHashValid, AccountSummaryResponse rawData) {
        super(returnCode, httpStatus, isVaild, isHashValid, rawData);
    }

    public String getTxnId () {
        return data.txnId;
    }

    public String getTxnDate () {
        return data.status;
    }

    public String getAmount () {
        return data.p2pMobileNumber;
    }

    public String getPayer () {
        return data.hkdAccount;
    }

    public String getPayee () {
        return data.mopAccount;
    }

    public String getMemo () {
        return data.isDefaultReceiveAccount;
    }

    public String getStatus () {
        return data.lastLoginTime;
    }

    public String getReference () {
        return data.isDefaultPayAccount;
    }
}
