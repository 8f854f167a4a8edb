package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.UncollectResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * The getters read data directly and throw NullPointerException if data is null.
 */
public class AccountEnquiryResponse extends BaseResponse<UncollectResponse> {
    public AccountEnquiryResponse(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, UncollectResponse body) {
        super(httpResponseCode, httpOk, hashValid, success, body);
    }

    /**
     * Only an exact, case-sensitive "Y" counts as money waiting to be collected. A null unCollect gives false.
     */
    public boolean hasUncollected() {
        return "Y".equals(this.data.unCollect);
    }

    public int getNumberUncollect() {
        return this.data.numberUncollect;
    }
}
