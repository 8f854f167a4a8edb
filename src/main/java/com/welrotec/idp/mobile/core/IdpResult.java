package com.welrotec.idp.mobile.core;

import java.util.Set;

/**
 * Result of an SDK operation: a code (zero for success) in a domain, a message, an optional
 * exception and extra values by key.
 */
public interface IdpResult {

    int getCode();

    int getDomain();

    String getMessage();

    Exception getException();

    Object getUserInfo(String key);

    Set<String> getUserInfoKeys();

    boolean isSucceeded();

    boolean isFailed();
}
