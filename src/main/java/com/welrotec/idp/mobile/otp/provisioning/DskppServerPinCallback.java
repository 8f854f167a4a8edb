package com.welrotec.idp.mobile.otp.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;

/**
 * Takes the PIN that the server also knows, entered twice.
 */
public interface DskppServerPinCallback extends DskppProvisioningCallback {

    /** The user entered the PIN and its confirmation. */
    void onPinEntered(PinAuthInput pin, PinAuthInput confirmation);
}
