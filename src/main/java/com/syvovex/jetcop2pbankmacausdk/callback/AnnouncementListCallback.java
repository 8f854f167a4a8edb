/*
 * Returns a request's outcome as a List of Announcement with a message, or as a PathException with
 * a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.Announcement;

import java.util.List;

public interface AnnouncementListCallback {
    void onResult(List<Announcement> list, String message);
    void onError(PathException error, String message);
}
