package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import android.os.CancellationSignal;

import com.welrotec.idp.mobile.authentication.Authenticatable;

/**
 * Runs a fingerprint authentication for a token.
 */
public abstract class BioFingerprintContainer {

    /**
     * Asks the user for a fingerprint to unlock the token; the result arrives through the callbacks.
     *
     * @param user the token
     * @param cancellationSignal cancels the authentication
     * @param callbacks receive the result
     */
    public abstract void authenticateUser(Authenticatable user, CancellationSignal cancellationSignal,
            BioFingerprintAuthenticationCallbacks callbacks);
}
