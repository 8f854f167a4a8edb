package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pSettingsResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Getters map result fields by position: reference is p2pMobileNo, account is hkdAccount, amount
 * is mopAccount and currency is isDefaultRecAccount.
 */
public class TokenResponse extends BaseResponse<P2pSettingsResponse> {

    public TokenResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, P2pSettingsResponse result) {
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
}
