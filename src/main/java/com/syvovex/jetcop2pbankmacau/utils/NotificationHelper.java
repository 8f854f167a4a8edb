package com.syvovex.jetcop2pbankmacau.utils;

import android.support.v4.app.NotificationManagerCompat;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;

/**
 * Whether the user lets the app post notifications.
 */
public class NotificationHelper {

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AndroidApplication.application).areNotificationsEnabled();
    }
}
