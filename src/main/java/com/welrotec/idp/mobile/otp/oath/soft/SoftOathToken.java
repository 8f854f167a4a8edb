package com.welrotec.idp.mobile.otp.oath.soft;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.otp.oath.OathToken;

/**
 * An OATH software token, whose key is stored on the device under the user's PIN.
 */
public interface SoftOathToken extends OathToken, Authenticatable {

    /** Lets modes other than the PIN (fingerprint) unlock the token, authenticated by the PIN. */
    void upgradeToMultiAuthMode(PinAuthInput pin) throws IdpException;
}
