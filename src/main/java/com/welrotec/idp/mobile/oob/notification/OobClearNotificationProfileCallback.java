package com.welrotec.idp.mobile.oob.notification;

import com.welrotec.idp.mobile.oob.OobResponse;

/**
 * Receives the result of clearing the notification profiles asynchronously.
 */
public interface OobClearNotificationProfileCallback {

    void onClearNotificationProfileResult(OobResponse response);
}
