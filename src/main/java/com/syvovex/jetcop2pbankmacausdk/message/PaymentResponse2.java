/*
 * Provides typed getters over the P2pAccountSettingsResponse that PaymentRequest2.submit returns,
 * in addition to the status fields kept by BaseResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.P2pAccountSettingsResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class PaymentResponse2 extends BaseResponse<P2pAccountSettingsResponse> {
    public PaymentResponse2(int httpResponseCode, boolean httpOk, boolean validHash, boolean success, P2pAccountSettingsResponse content) {
        super(httpResponseCode, httpOk, validHash, success, content);
    }

    /**
     * Each getter dereferences the inherited data field without a null check. Flag values such as
     * isDefaultPayAccount stay strings and are not turned into booleans.
     */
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

    public String getIsDefaultPayAccount() {
        return data.isDefaultPayAccount;
    }

    public String getIsServerSetDefaultPayAccount() {
        return data.isServerSetDefaultPayAccount;
    }
}
