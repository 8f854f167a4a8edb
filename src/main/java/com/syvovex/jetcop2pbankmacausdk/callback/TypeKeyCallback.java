/*
 * Returns a type string, a key string and a message, or a PathException with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface TypeKeyCallback {

    void onError(PathException error, String message);

    void onResult(String type, String key, String message);

}
