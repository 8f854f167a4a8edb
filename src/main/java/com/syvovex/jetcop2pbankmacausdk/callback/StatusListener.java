/*
 * Receives a status message, or a PathException with a message on failure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface StatusListener {
    void onMessage(String message);

    void onError(PathException error, String message);
}
