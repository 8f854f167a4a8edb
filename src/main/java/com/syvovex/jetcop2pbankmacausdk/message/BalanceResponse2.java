package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationDetailResponse;

/**
 * Each getter returns one payload field as it is, with no parsing, conversion or default.
 */
public class BalanceResponse2 extends BaseResponse<P2pRegistrationDetailResponse> {

    public BalanceResponse2(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, P2pRegistrationDetailResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    /**
     * Every getter reads data without a null check, so each needs the response to have been built
     * with non-null data.
     */
    public String getReferenceNo() {
        return data.p2pId;
    }

    public String getStatusCode() {
        return data.tokenId;
    }

    public String getAmount() {
        return data.registrationCode;
    }

    public String getCurrency() {
        return data.pinMessageId;
    }

    public String getPayerAccount() {
        return data.p2pMobileNumber;
    }

    public String getPayeeAccount() {
        return data.hkdAccount;
    }

    public String getPayeeName() {
        return data.mopAccount;
    }

    public String getRemark() {
        return data.isDefaultReceiveAccount;
    }

    public String getTransactionTime() {
        return data.lastLoginTime;
    }

    public String getChannelCode() {
        return data.isDefaultPayAccount;
    }

    public String getErrorMessage() {
        return data.isServerSetDefaultPayAccount;
    }
}
