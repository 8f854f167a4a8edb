package com.welrotec.idp.mobile.authentication.mode.pin;

import com.welrotec.idp.mobile.authentication.AuthInput;

/**
 * A PIN given by the user. {@link PinAuthService#createAuthInput(String)} creates it.
 */
public interface PinAuthInput extends AuthInput {

    /** @return a copy that can be wiped on its own. */
    PinAuthInput clone();

    /** @return whether the other input holds the same PIN. */
    boolean equals(PinAuthInput other);

    int hashCode();
}
