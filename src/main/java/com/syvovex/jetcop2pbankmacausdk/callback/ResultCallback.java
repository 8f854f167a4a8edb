/*
 * Delivers a message string on success, or a PathException through onFailure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface ResultCallback {
    void onMessage(String message);

    void onFailure(PathException error);
}
