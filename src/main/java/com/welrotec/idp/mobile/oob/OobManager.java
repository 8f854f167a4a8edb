package com.welrotec.idp.mobile.oob;

import com.welrotec.idp.mobile.oob.message.OobMessageManager;
import com.welrotec.idp.mobile.oob.notification.OobNotificationManager;
import com.welrotec.idp.mobile.oob.registration.OobRegistrationManager;
import com.welrotec.idp.mobile.oob.registration.OobUnregistrationManager;

/**
 * Entry point of OOB messaging with one OOB server: hands out the managers for registration,
 * messages, notification profiles and unregistration. Made by {@link OobModule#createOobManager}.
 */
public interface OobManager {

    OobRegistrationManager getOobRegistrationManager();

    /**
     * @param clientId   the client id that registration returned
     * @param providerId the provider the messages of this manager go to
     */
    OobMessageManager getOobMessageManager(String clientId, String providerId);

    OobNotificationManager getOobNotificationManager(String clientId);

    OobUnregistrationManager getOobUnregistrationManager(String clientId);
}
