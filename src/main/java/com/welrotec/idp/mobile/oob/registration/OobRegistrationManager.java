package com.welrotec.idp.mobile.oob.registration;

/**
 * Registers a user's device with the OOB server. The call without a callback blocks and must not
 * run on the main thread.
 */
public interface OobRegistrationManager {

    OobRegistrationResponse register(OobRegistrationRequest request);

    void register(OobRegistrationRequest request, OobRegistrationCallback callback);
}
