package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import standin.gcm.GcmService;

/**
 * Stand-in for the GCM client library's GCMRegistrar (no registry serves that library), with only
 * the members the SDK's GcmHelper calls. Registration goes to the device's GCM service, whose
 * stand-in is standin.gcm.GcmService: it hands the app its registration id in a REGISTRATION
 * broadcast, as the service does on a device.
 */
public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /**
     * Whether the device can receive push messages. Here the GCM service is the stand-in, which is
     * always present, so every device passes.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Whether the app's manifest declares what push needs: the permission that pushed messages are
     * sent under, and receivers of this package for the REGISTRATION and RECEIVE broadcasts.
     *
     * @throws IllegalStateException naming what is missing
     */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPermissionInfo(packageName + GcmService.PERMISSION_SUFFIX, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + e.getMessage());
        }
        for (String action : new String[]{GcmService.ACTION_REGISTRATION, GcmService.ACTION_RECEIVE}) {
            Intent intent = new Intent(action).setPackage(packageName).addCategory(packageName);
            if (packageManager.queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver for action " + action);
            }
        }
    }

    /** Asks the GCM service for a registration id for these senders; it arrives in a broadcast. */
    public static void register(Context context, String... senderIds) {
        GcmService.register(context, senderIds);
    }
}
