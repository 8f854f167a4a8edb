package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. Whether an important notice waits for the user.
 */
public interface ImportantNoticeCallback {
    void onStarNoticeLoaded(boolean hasNotice, String message);

    void onStarNoticeError(PathException error, String message);
}
