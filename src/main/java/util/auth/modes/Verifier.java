/*
 * Verifies or resets a reference, and both calls may throw IdpAuthException.
 */
package util.auth.modes;

import com.welrotec.idp.mobile.authentication.IdpAuthException;

public interface Verifier {

    boolean verify(String reference) throws IdpAuthException;

    void reset(String reference) throws IdpAuthException;
}
