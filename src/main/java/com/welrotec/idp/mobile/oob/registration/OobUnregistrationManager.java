package com.welrotec.idp.mobile.oob.registration;

import com.welrotec.idp.mobile.oob.OobResponse;

/**
 * Removes a client's registration from the OOB server.
 */
public interface OobUnregistrationManager {

    OobResponse unregister();

    void unregister(OobUnregistrationCallback callback);
}
