package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.otp.Token;

/**
 * A VIC token: it verifies the issuer codes that the issuer sends to the user.
 */
public interface VicToken extends Token {
}
