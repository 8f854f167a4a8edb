package com.welrotec.idp.mobile.otp;

import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import java.util.Set;

/**
 * Lists and removes stored tokens.
 */
public interface TokenManager {

    /** @return the names of the stored tokens of this manager's kind. */
    Set<String> getTokenNames() throws IdpStorageException;

    /** Removes the token with the given name; @return whether it was stored. */
    boolean removeToken(String name) throws IdpStorageException, IdpAuthException;

    /** Removes the given token; @return whether it was stored. */
    boolean removeToken(Token token) throws IdpStorageException, IdpAuthException;
}
