package standin.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google's GCM service, on the device and at its connection server, which cannot be
 * had here. An app registers with its sender ids and gets a registration id in a REGISTRATION
 * broadcast; a server that holds the id pushes a message with send, which reaches the app as a
 * RECEIVE broadcast on the device it registered from, as on a device. Ids are kept in memory, one
 * per app and senders.
 */
public final class GcmService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";
    /** The error of a registration without a sender id. */
    public static final String ERROR_INVALID_SENDER = "INVALID_SENDER";
    /** Pushed messages go to holders of the app's package name with this suffix, the app alone. */
    public static final String PERMISSION_SUFFIX = ".permission.C2D_MESSAGE";

    /** The registration id of each app and its senders ("package|sender,..."). */
    private static final Map<String, String> idsByApp = new HashMap<String, String>();
    /** The app each registration id belongs to, on the device it registered from. */
    private static final Map<String, Context> appsById = new HashMap<String, Context>();

    private GcmService() {
    }

    /**
     * Registers the app for messages from these senders and broadcasts the registration id to it;
     * an app that registers again gets the same id.
     */
    public static synchronized void register(Context context, String... senderIds) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_REGISTRATION).setPackage(packageName).addCategory(packageName);
        if (senderIds == null || senderIds.length == 0 || Arrays.asList(senderIds).contains(null)) {
            intent.putExtra(EXTRA_ERROR, ERROR_INVALID_SENDER);
        } else {
            String app = packageName + "|" + String.join(",", senderIds);
            String registrationId = idsByApp.get(app);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
                idsByApp.put(app, registrationId);
            }
            appsById.put(registrationId, context.getApplicationContext());
            intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Pushes a message to the app that holds the registration id, as the connection server does
     * for the app's server: the data become the extras of the RECEIVE broadcast. Returns false
     * when no app holds the id (GCM's NotRegistered).
     */
    public static synchronized boolean send(String registrationId, Map<String, String> data) {
        Context context = appsById.get(registrationId);
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(packageName).addCategory(packageName);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.sendBroadcast(intent, packageName + PERMISSION_SUFFIX);
        return true;
    }
}
