/*
 * Returns two separate Lists of TxnInfo and a message, or a PathException with a message on
 * failure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.util.List;

public interface TxnInfoListCallback {
    void onResult(List<TxnInfo> list1, List<TxnInfo> list2, String message);
    void onError(PathException error, String message);
}
