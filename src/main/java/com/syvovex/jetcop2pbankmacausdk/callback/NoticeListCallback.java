package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.Announcement;

import java.util.List;

/**
 * Called on the UI thread. One page of important notices.
 */
public interface NoticeListCallback {
    void onSuccess(List<Announcement> notices, String message);

    void onError(PathException error, String message);
}
