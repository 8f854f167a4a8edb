package com.welrotec.idp.mobile.otp.provisioning;

/**
 * The callback that a DSKPP provisioning asks the user's PIN through; the PIN policy of the server decides which
 * of its sub-interfaces is used.
 */
public interface DskppProvisioningCallback {

    /** The user cancelled the PIN entry. */
    void onPinEntryCancelled();
}
