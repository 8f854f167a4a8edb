package com.welrotec.idp.mobile.oob.notification;

import com.welrotec.idp.mobile.oob.OobResponse;

import java.util.List;

/**
 * Reads and replaces the push notification profiles that the OOB server keeps for a client.
 */
public interface OobNotificationManager {

    OobNotificationProfilesResponse getNotificationProfiles();

    void getNotificationProfiles(OobGetNotificationProfileCallback callback);

    OobResponse setNotificationProfiles(List<OobNotificationProfile> profiles);

    void setNotificationProfiles(List<OobNotificationProfile> profiles,
                                 OobSetNotificationProfileCallback callback);

    OobResponse clearNotificationProfiles();

    void clearNotificationProfiles(OobClearNotificationProfileCallback callback);
}
