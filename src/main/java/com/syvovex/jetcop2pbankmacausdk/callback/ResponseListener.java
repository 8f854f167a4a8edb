/*
 * Receives a response message, or a PathException with a message when it fails.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface ResponseListener {
    void onMessage(String message);

    void onError(PathException error, String message);
}
