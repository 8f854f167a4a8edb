package com.welrotec.idp.mobile.core.root;

/**
 * Tells whether the device is rooted.
 */
public interface RootDetector {

    /**
     * The verdict of the root probe.
     */
    enum RootStatus {
        ROOTED,
        NOT_ROOTED
    }

    RootStatus getRootStatus();
}
