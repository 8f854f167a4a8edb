/*
 * Hands back a key string with a message, or a PathException with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface KeyListener {
    void onResult(String key, String message);

    void onError(PathException error, String message);

}
