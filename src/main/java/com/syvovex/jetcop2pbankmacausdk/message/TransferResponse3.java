/*
 * Wraps a NoticeFlagResponse body with the four status values and exposes its isImportantNotice
 * text.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeFlagResponse;

public class TransferResponse3 extends BaseResponse<NoticeFlagResponse> {
    public TransferResponse3(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                             NoticeFlagResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    /**
     * Final, so subclasses cannot replace it. It reads data directly, so it needs a non-null body,
     * and submit only constructs this class with one.
     */
    public final String getIsImportantNotice() {
        return data.isImportantNotice;
    }

}
