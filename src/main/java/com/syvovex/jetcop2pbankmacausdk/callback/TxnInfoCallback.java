/*
 * Returns one TxnInfo with a message, or a PathException with a string when the request fails.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

public interface TxnInfoCallback {
    void onResult(TxnInfo obj, String message);

    void onError(PathException error, String bash64Thumbnail);
}
