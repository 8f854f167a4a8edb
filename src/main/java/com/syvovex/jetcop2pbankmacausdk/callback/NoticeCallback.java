/*
 * Carries a notice message on success, or a PathException with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface NoticeCallback {
    void onMessage(String message);

    void onError(PathException error, String message);
}
