package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;

/**
 * Takes the PIN that protects the new token on the device only.
 */
public interface DskppLocalPinCallback extends DskppProvisioningCallback {

    /** The user entered the PIN. */
    void onPinEntered(PinAuthInput pin);
}
