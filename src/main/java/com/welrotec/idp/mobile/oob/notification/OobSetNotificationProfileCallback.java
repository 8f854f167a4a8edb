package com.welrotec.idp.mobile.oob.notification;

import com.welrotec.idp.mobile.oob.OobResponse;

/**
 * Receives the result of replacing the notification profiles asynchronously.
 */
public interface OobSetNotificationProfileCallback {

    void onSetNotificationProfileResult(OobResponse response);
}
