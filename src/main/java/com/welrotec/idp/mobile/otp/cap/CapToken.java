package com.welrotec.idp.mobile.otp.cap;

import com.welrotec.idp.mobile.otp.Token;

/**
 * A CAP token: an EMV chip authentication program token whose codes a {@link CapDevice} computes.
 */
public interface CapToken extends Token {
}
