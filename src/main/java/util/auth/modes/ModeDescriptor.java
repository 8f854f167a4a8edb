/*
 * Extends AuthMode with a numeric id, a Verifier, and authenticate and cancel calls that are keyed
 * by a reference string.
 */
package util.auth.modes;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;

public interface ModeDescriptor extends AuthMode {

    Verifier getVerifier();

    /**
     * ModeRegistry treats modes with equal ids as duplicates.
     */
    int getId();

    void authenticate(String reference, AuthInput input) throws IdpAuthException;

    void cancel(String reference) throws IdpAuthException;
}
