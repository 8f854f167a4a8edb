/*
 * Reports an outcome as a message string, or as a PathException with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface OutcomeCallback {
    void onMessage(String message);

    void onError(PathException error, String message);
}
