package com.welrotec.idp.mobile.oob.notification;

/**
 * Receives the notification profiles read asynchronously.
 */
public interface OobGetNotificationProfileCallback {

    void onGetNotificationProfileResult(OobNotificationProfilesResponse response);
}
