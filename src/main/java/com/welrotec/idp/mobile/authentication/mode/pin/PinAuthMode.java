package com.welrotec.idp.mobile.authentication.mode.pin;

import com.welrotec.idp.mobile.authentication.AuthMode;

/**
 * The PIN authentication mode, active on every token.
 */
public interface PinAuthMode extends AuthMode {
}
