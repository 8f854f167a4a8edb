/*
 * Couples an AcknowledgeResponse body with the HTTP code and the HTTP-ok, hash-valid and success
 * flags, all handed unchanged to BaseResponse.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.AcknowledgeResponse;

public class StatementResponse3 extends BaseResponse<AcknowledgeResponse> {
    public StatementResponse3(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                              AcknowledgeResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }
}
