/*
 * Turns a NoticeListResponse into a list of Announcement values. The constructor passes the body
 * to BaseResponse and fills entries only when the body is not null.
 */
package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.api.model.Notice;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeListResponse;
import com.syvovex.jetcop2pbankmacausdk.model.Announcement;

import java.util.ArrayList;
import java.util.List;

public class HistoryResponse3 extends BaseResponse<NoticeListResponse> {
    private ArrayList<Announcement> entries;

    public HistoryResponse3(int httpResponseCode, boolean httpOk, boolean hashValid, boolean success,
                            NoticeListResponse data) {
        super(httpResponseCode, httpOk, hashValid, success, data);
        if (data != null) {
            loadEntries();
        }
    }

    /**
     * Needs data to be non-null. Each call replaces entries with a new list, and a null notices
     * gives an empty list. For example, two notices give two entries in the same order, each
     * copying topic, content and startDate.
     */
    public void loadEntries() {
        entries = new ArrayList<>();
        if (this.data.notices != null) {
            for (Notice notice : this.data.notices) {
                entries.add(new Announcement(notice.topic, notice.content, notice.startDate));
            }
        }
    }

    /**
     * Returns the held list itself, not a copy, or null if the body was null.
     */
    public List<Announcement> getEntries() {
        return entries;
    }

}
