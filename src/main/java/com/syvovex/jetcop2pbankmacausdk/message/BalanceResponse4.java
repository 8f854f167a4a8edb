/*
 * Bundles a CancelResponse body with the HTTP code and the three boolean status flags, handing all
 * five to BaseResponse without adding anything.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.CancelResponse;

public class BalanceResponse4 extends BaseResponse<CancelResponse> {
    public BalanceResponse4(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                            CancelResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
