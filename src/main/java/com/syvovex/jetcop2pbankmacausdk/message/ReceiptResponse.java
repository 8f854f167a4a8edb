/*
 * Exposes the fields of a P2pUpgradeStatusResponse body as string getters, each returning the
 * body's field unchanged, with no parsing or conversion.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pUpgradeStatusResponse;

public class ReceiptResponse extends BaseResponse<P2pUpgradeStatusResponse> {
    public ReceiptResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                           P2pUpgradeStatusResponse data) {
        // Passes all five arguments to BaseResponse and adds no state of its own.
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    /**
     * These getters throw NullPointerException if data is null. submit only builds this from a
     * non-null body.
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

    /**
     * Values like this one stay as the strings received. No getter here turns them into booleans,
     * so callers must compare the text themselves.
     */
    public String getIsDefaultRecAccount() {
        return this.data.isDefaultRecAccount;
    }

    public String getLastLoginTime() {
        return this.data.lastLoginTime;
    }

    public String getIsAppUpgrade() {
        return this.data.isAppUpgrade;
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
