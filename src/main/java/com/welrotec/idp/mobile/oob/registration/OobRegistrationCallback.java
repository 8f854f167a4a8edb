package com.welrotec.idp.mobile.oob.registration;

/**
 * Receives the result of an asynchronous registration.
 */
public interface OobRegistrationCallback {

    void onOobRegistrationResponse(OobRegistrationResponse response);
}
