package com.welrotec.idp.mobile.core;

/**
 * Thrown when the activation data handed to {@link IdpCore#configure} does not enable the feature
 * that a module needs (OOB, VIC or the secure PIN pad).
 */
public class ActivationException extends IdpRuntimeException {

    public ActivationException(String message) {
        super(message);
    }
}
