/*
 * Declares lifecycle callbacks for a PIN flow, with errors delivered as a PathException.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.listener;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface PinEventHandler {
    void start();
    void onError(PathException pathException);
    void stop();
    void pause();
    void finish();
}
