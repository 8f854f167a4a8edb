package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import standin.gcm.GcmService;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService (no registry serves that library),
 * with the members the SDK's GCMIntentService overrides: on its own thread it turns the GCM
 * service's broadcasts into calls of onRegistered, onError and onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /** Starts the named service of the app with the broadcast's intent (GCMBroadcastReceiver). */
    static void runIntentInService(Context context, Intent intent, String className) {
        intent.setClassName(context, className);
        context.startService(intent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GcmService.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(GcmService.EXTRA_REGISTRATION_ID);
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else {
                onError(context, intent.getStringExtra(GcmService.EXTRA_ERROR));
            }
        } else if (GcmService.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract String[] getSenderIds(Context context);
}
