package com.welrotec.idp.mobile.core;

import java.util.Locale;

/**
 * Base of the SDK's unchecked exceptions: thrown where a failure cannot be declared (constructors,
 * background checks, broken internal state).
 */
public class IdpRuntimeException extends RuntimeException {

    public IdpRuntimeException() {
        super();
    }

    public IdpRuntimeException(String message) {
        super(message);
    }

    /**
     * Formats the message like {@link IdpException} does; without arguments the message is kept
     * as given.
     */
    public IdpRuntimeException(String format, Object... args) {
        super(args == null || args.length == 0 || format == null ? format : String.format(Locale.US, format, args));
    }

    public IdpRuntimeException(Throwable cause, String message) {
        super(message, cause);
    }

    public IdpRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
