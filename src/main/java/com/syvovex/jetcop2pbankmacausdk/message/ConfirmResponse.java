/*
 * Gives read-only access to the TxnStatusResponse that ConfirmRequest2 returns, alongside the HTTP
 * and validation flags kept by BaseResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.TxnStatusResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class ConfirmResponse  extends BaseResponse<TxnStatusResponse>{
    public ConfirmResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, TxnStatusResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
    }
    /**
     * Each getter reads the base's data field straight through, with no null check, parsing or
     * formatting.
     */
    public String getTxnId() {
        return this.data.txnId;
    }
    public String getCurrency() {
        return this.data.currency;
    }
    public String getAmount() {
        return this.data.amount;
    }
    public String getDescription() {
        return this.data.amount;
    }
    public String getChannel() {
        return this.data.currency;
    }
    public String getDateTime() {
        return this.data.dateTime;
    }
    /**
     * Returns the raw status string, and nothing here maps it to a fixed set of values.
     */
    public String getStatus() {
        return this.data.status;
    }
}
