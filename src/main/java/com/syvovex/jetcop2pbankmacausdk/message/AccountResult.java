package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.PaymentStatusResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

public class AccountResult extends BaseResponse<PaymentStatusResponse> {

    public AccountResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, PaymentStatusResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    /**
     * Returns the response status. data must be non-null, which holds when submit builds this.
     */
    public String getStatus() {
        return data.status;
    }

    /**
     * Returns checkAccDate, under the same non-null precondition.
     */
    public String getCheckAccDate() {
        return data.checkAccDate;
    }
}
