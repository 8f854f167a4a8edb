package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.Announcement;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeDetail;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeMainListResponse;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

import java.util.List;

public class StatementResult extends BaseResponse<NoticeMainListResponse> {

    public StatementResult(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success, NoticeMainListResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
    }

    /**
     * data must be non-null, which holds when submit builds this. Returns the response's own
     * list, which may be null.
     */
    public List<Announcement> getPreMainList() {
        return data.preMainList;
    }

    /**
     * Same precondition as getPreMainList. Returns mainList as is, possibly null.
     */
    public List<NoticeDetail> getMainList() {
        return data.mainList;
    }
}
