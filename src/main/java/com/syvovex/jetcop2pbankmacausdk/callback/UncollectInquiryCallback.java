package com.syvovex.jetcop2pbankmacausdk.callback;

import com.syvovex.jetcop2pbankmacausdk.PathException;

/**
 * Called on the UI thread. Whether money waits to be collected, and how many payments.
 */
public interface UncollectInquiryCallback {
    void onResult(boolean hasUncollected, int count);

    void onError(PathException error);
}
