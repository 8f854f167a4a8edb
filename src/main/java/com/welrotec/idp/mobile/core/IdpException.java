/*
 * Checked exception that carries an integer domain and an integer code next to a message formatted
 * with Locale.US; the subclasses pass IdpResultDomain and IdpResultCode values.
 */
package com.welrotec.idp.mobile.core;

import java.util.Locale;

public class IdpException extends Exception {

    private final int code;

    private final int domain;

    public IdpException(int domain, int code, String format, Object... args) {
        this(domain, code, null, format, args);
    }

    public IdpException(int domain, int code, Throwable cause, String format, Object... args) {
        // format must match args, or String.format throws before the exception exists.
        super(String.format(Locale.US, format, args), cause);
        this.domain = domain;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getDomain() {
        return domain;
    }
}
