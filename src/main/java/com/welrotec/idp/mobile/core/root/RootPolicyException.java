package com.welrotec.idp.mobile.core.root;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

/**
 * Thrown when a module's root policy refuses to work on a rooted device.
 */
public class RootPolicyException extends IdpRuntimeException {

    public RootPolicyException() {
        super();
    }

    public RootPolicyException(String message) {
        super(message);
    }
}
