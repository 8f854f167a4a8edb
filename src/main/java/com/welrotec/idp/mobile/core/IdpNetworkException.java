/*
 * Network failure exception that fixes domain IDP and code TOKEN_NETWORK_ERROR. Its format is
 * still formatted with no arguments, so a literal percent sign must be written as %%.
 */
package com.welrotec.idp.mobile.core;

public class IdpNetworkException extends IdpException {

    public IdpNetworkException(String format) {
        super(IdpResultDomain.IDP, IdpResultCode.TOKEN_NETWORK_ERROR, format);
    }

    public IdpNetworkException(Throwable cause, String format) {
        super(IdpResultDomain.IDP, IdpResultCode.TOKEN_NETWORK_ERROR, cause, format);
    }
}
