package com.welrotec.idp.mobile.authentication;

/**
 * An authentication mode (PIN, fingerprint) that a token can have activated.
 */
public interface AuthMode {
}
