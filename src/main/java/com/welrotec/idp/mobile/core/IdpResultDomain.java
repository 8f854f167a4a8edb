/*
 * Integer domains passed as the first IdpException argument; the exception subclasses shown all
 * use IDP, whatever their code.
 */
package com.welrotec.idp.mobile.core;

public class IdpResultDomain {

    public static final int IDP = 1000;
    public static final int PASSWORD_MANAGEMENT = 1001;
    public static final int FINGERPRINT = 1002;
    public static final int SECURE_STORAGE = 1003;
    public static final int SECURE_KEY_PAD = 1004;
}
