/*
 * Delivers a key string plus a message, or a PathException with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface KeyResultCallback {

    void onError(PathException error, String message);

    void onResult(String key, String message);

}
