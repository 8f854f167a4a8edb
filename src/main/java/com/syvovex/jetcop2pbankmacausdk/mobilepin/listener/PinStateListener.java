/*
 * Declares the same lifecycle callback set as PinEventHandler, with errors as a PathException.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.listener;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface PinStateListener {
    void start();
    void onError(PathException pathException);
    void stop();
    void pause();
    void finish();
}
