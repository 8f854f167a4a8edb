/*
 * Declares only start, stop and error callbacks, with no pause or finish.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.listener;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface PinSubmitListener {
    void start();
    void onError(PathException pathException);
    void stop();
}
