package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.P2pUpgradeStatusResponse;

/**
 * Each getter returns one raw String field of data as received, with no parsing or conversion.
 */
public class ReceiptResponse extends BaseResponse<P2pUpgradeStatusResponse> {
    public ReceiptResponse(int httpResponseCode, boolean httpOk, boolean success, boolean sign,
                           P2pUpgradeStatusResponse data) {
        super(httpResponseCode, httpOk, success, sign, data);
    }

    /**
     * These getters throw NullPointerException if data is null. submit only builds this from a
     * non-null body.
     */
    public String getReceiptNo() {
        return this.data.p2pMobileNo;
    }

    public String getPayerName() {
        return this.data.hkdAccount;
    }

    public String getPayeeName() {
        return this.data.mopAccount;
    }

    public String getAmount() {
        return this.data.isDefaultRecAccount;
    }

    public String getCurrency() {
        return this.data.lastLoginTime;
    }

    public String getTransactionDate() {
        return this.data.isAppUpgrade;
    }

    public String getBranchCode() {
        return this.data.isDefaultPayAccount;
    }

    public String getChannel() {
        return this.data.isServerSetDefaultPayAccount;
    }

    public String getRemark() {
        return this.data.isUpgraded;
    }

}
