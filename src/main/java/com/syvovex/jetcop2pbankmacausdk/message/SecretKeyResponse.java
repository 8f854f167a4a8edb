package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationResult;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * All getters read the result by position: reference is p2pId, account is tokenId, amount is
 * regCode and currency is pinMsgId.
 */
public class SecretKeyResponse extends BaseResponse<P2pRegistrationResult> {

    public SecretKeyResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, P2pRegistrationResult result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }

    public String getReferenceNo() {
        return data.p2pId;
    }

    public String getAccountNo() {
        return data.tokenId;
    }

    public String getAmount() {
        return data.regCode;
    }

    public String getCurrency() {
        return data.pinMsgId;
    }
}
