package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Callbacks for fingerprint authentication events.
 */
public interface BioFingerprintAuthenticationCallbacks {

    /**
     * This method will get authentication success event.
     */
    void onAuthenticationSucceeded();

    /**
     * This method will get authentication failed event.
     */
    void onAuthenticationFailed();

    /**
     * This method will get authentication success event response input.
     * @param bioFingerprintAuthInput response data
     */
    void onSuccess(BioFingerprintAuthInput bioFingerprintAuthInput);

    /**
     * This method will get authentication error event response exception
     * @param idpException error exception
     */
    void onError(IdpException idpException);

    /**
     * This method will get to authentication fingerprint error event response
     * @param errorCode authentication error
     * @param errString response error string
     */
    void onAuthenticationError(int errorCode, CharSequence errString);

    /**
     * This method will get the fingerprint sensor start event response
     */
    void onStartFPSensor();

    /**
     * This method will get authentication fingerprint help data
     * @param helpCode help code
     * @param helpString help response data
     */
    void onAuthenticationHelp(int helpCode, CharSequence helpString);
}
