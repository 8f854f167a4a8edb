package com.welrotec.idp.mobile.oob.registration;

import com.welrotec.idp.mobile.oob.OobResponse;

/**
 * Result of a registration: on success, the client id under which the server knows the device.
 */
public interface OobRegistrationResponse extends OobResponse {

    String getClientId();
}
