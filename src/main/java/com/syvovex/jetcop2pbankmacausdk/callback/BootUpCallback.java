/*
 * Reports boot-up as a success flag with an int error type, or as a PathException through
 * onFailure.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface BootUpCallback {

    void onResult(boolean sdkBootupSuccess,  int bootUpErroyType);

    void onFailure(PathException error);
}
