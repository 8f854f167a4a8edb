/*
 * Two hooks, onStart and onEnd, each receiving a PathException argument.
 */
package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public interface LifecycleCallback {
    void onStart(PathException error);
    void onEnd(PathException error);
}
