/*
 * Hands back a boolean result with a message, or a PathException with a message on failure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface BooleanResultCallback {
    void onResult(boolean result,String message);

    void onError(PathException error, String message);
}
