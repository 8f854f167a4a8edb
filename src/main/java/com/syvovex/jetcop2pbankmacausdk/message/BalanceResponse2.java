/*
 * Wraps a parsed P2pRegistrationDetailResponse together with the HTTP code and the httpOk,
 * hashValid and success flags passed to BaseResponse. Each getter returns one field of the
 * inherited data unchanged. BalanceRequest2.submit builds one only when send returned a non-null
 * reply.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pRegistrationDetailResponse;

public class BalanceResponse2 extends BaseResponse<P2pRegistrationDetailResponse> {

    public BalanceResponse2(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, P2pRegistrationDetailResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    public String getP2pId() {
        return data.p2pId;
    }

    public String getTokenId() {
        return data.tokenId;
    }

    public String getRegistrationCode() {
        return data.registrationCode;
    }

    public String getPinMessageId() {
        return data.pinMessageId;
    }

    public String getP2pMobileNumber() {
        return data.p2pMobileNumber;
    }

    public String getHkdAccount() {
        return data.hkdAccount;
    }

    public String getMopAccount() {
        return data.mopAccount;
    }

    /**
     * The flag-like fields stay strings exactly as parsed; nothing here turns them into booleans.
     */
    public String getIsDefaultReceiveAccount() {
        return data.isDefaultReceiveAccount;
    }

    public String getLastLoginTime() {
        return data.lastLoginTime;
    }

    public String getIsDefaultPayAccount() {
        return data.isDefaultPayAccount;
    }

    public String getIsServerSetDefaultPayAccount() {
        return data.isServerSetDefaultPayAccount;
    }
}
