/*
 * Reports a balance as a string with two message strings, or a PathException with a message.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface BalanceCallback {

    void onError(PathException error, String message);

    void onResult(String balance, String message, String message2);

}
