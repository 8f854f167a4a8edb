package com.welrotec.idp.mobile.oob.registration;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * What a registration sends: the user, how the user proves the right to register and the
 * parameter of that method (the registration code the provider issued).
 */
public class OobRegistrationRequest {

    /**
     * How the user proves the right to register.
     */
    public enum RegistrationMethod {
        /** A one-time registration code issued by the provider. */
        REGISTRATION_CODE
    }

    private final String userId;

    private final String sessionName;

    private final RegistrationMethod registrationMethod;

    private final SecureString registrationParameter;

    private final List<OobNotificationProfile> notificationProfiles = new ArrayList<OobNotificationProfile>();

    public OobRegistrationRequest(String userId, String sessionName, RegistrationMethod registrationMethod,
                                  SecureString registrationParameter) {
        this.userId = userId;
        this.sessionName = sessionName;
        this.registrationMethod = registrationMethod;
        this.registrationParameter = registrationParameter;
    }

    public String getUserId() {
        return userId;
    }

    public RegistrationMethod getRegistrationMethod() {
        return registrationMethod;
    }

    public SecureString getRegistrationParameter() {
        return registrationParameter;
    }

    /**
     * @return the push profiles to register with; empty unless added to the list.
     */
    public List<OobNotificationProfile> getNotificationProfiles() {
        return notificationProfiles;
    }
}
