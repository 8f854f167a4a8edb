/*
 * Holds a BankListResponse body with the four status values and keeps a second reference to the
 * same body in result, so getResult returns exactly the object passed in.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.BankListResponse;

public class DetailResponse2 extends BaseResponse<BankListResponse> {
    private BankListResponse result;

    public DetailResponse2(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                           BankListResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
        result = data;
    }

    public BankListResponse getResult() {
        return result;
    }
}
