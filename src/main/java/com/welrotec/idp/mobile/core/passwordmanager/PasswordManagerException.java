package com.welrotec.idp.mobile.core.passwordmanager;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * A password manager failure, with one of the codes IdpResultCode.PASSWORD_MANAGER_* in the
 * password management domain.
 */
public class PasswordManagerException extends IdpException {

    public PasswordManagerException(int code, String message) {
        super(IdpResultDomain.PASSWORD_MANAGEMENT, code, "%s", message);
    }

    public PasswordManagerException(int code, String message, Throwable cause) {
        super(IdpResultDomain.PASSWORD_MANAGEMENT, code, cause, "%s", message);
    }
}
