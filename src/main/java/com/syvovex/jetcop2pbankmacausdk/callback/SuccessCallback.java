/*
 * Signals success with no data, or failure with a PathException.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface SuccessCallback {
    void onSuccess();
    void onFailure(PathException error);
}
