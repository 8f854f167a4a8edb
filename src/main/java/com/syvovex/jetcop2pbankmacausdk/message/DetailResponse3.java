/*
 * Wraps a PendingTxnResponse from DetailRequest2. Besides plain getters over the base data, it
 * builds a TxnInfo snapshot once in the constructor, with the amount normalised through
 * PaddedAmount. The getters return the server's raw strings, while getDetail returns the
 * precomputed snapshot.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import android.text.TextUtils;

import com.syvovex.jetcop2pbankmacausdk.api.model.PendingTxnResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.common.PaddedAmount;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

public class DetailResponse3 extends BaseResponse<PendingTxnResponse> {
    /**
     * Stays null when the constructor receives a null body. Otherwise it is set once and never
     * rebuilt.
     */
    private TxnInfo detail;

    public DetailResponse3(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, PendingTxnResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
        if (body != null) {
            String amount = body.amount;
            // Null or empty amounts skip PaddedAmount and go into the snapshot as they came. Only
            // a non-empty value is parsed and re-rendered through getAmount().toString().
            if (!TextUtils.isEmpty(body.amount)) {
                PaddedAmount pa = new PaddedAmount(body.amount);
                amount = pa.getAmount().toString();
            }
            // The first two TxnInfo arguments are always empty strings here, and the rest come
            // straight from the body apart from the amount worked out above.
            this.detail = new TxnInfo("", "",
                    body.txnId,
                    body.txnType,
                    body.mobileNumber,
                    amount,
                    body.currency,
                    body.status,
                    body.remainingDay,
                    body.dateTime,
                    body.senderCode,
                    body.senderCodeRequired,
                    body.requestId,
                    body.remarks,
                    body.remainingDay,
                    body.senderCode);
        }
    }

    public String getTxnId() {
        return this.data.txnId;
    }
    public String getTxnType() {
        return this.data.txnType;
    }
    public String getMobileNumber() {
        return this.data.mobileNumber;
    }
    /**
     * Returns the raw server value, not the PaddedAmount-normalised amount passed into detail.
     */
    public String getAmount() {
        return this.data.amount;
    }
    public String getCurrency() {
        return this.data.currency;
    }
    public String getStatus() {
        return this.data.status;
    }
    public String getRemainingDay() {
        return this.data.remainingDay;
    }
    public String getDateTime() {
        return this.data.dateTime;
    }
    public String getSenderCode() {
        return this.data.senderCode;
    }
    public String getSenderCodeRequired() {
        return this.data.senderCodeRequired;
    }
    public String getRequestId() {
        return this.data.requestId;
    }
    public String getRemarks() {
        return this.data.remarks;
    }
    /**
     * Returns the snapshot built in the constructor, or null if the body was null.
     */
    public TxnInfo getDetail() {
        return detail;
    }

    public String getReceiverCode() {
        return this.data.remainingDay;
    }
}
