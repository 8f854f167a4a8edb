package com.welrotec.idp.mobile.core;

/**
 * Thrown by the background check started in {@link IdpCore#configure} when the hook probe reports
 * that the SDK's classes are hooked.
 */
public class IdpHookingException extends IdpRuntimeException {

    public IdpHookingException(String message) {
        super(message);
    }
}
