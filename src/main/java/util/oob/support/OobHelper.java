/*
 * Shared helpers for OOB code: null checks that raise OobFailureException with fixed texts, a
 * guard against running on the main thread, a profile key built from channel and end point, and
 * the root policy step. Messages and the configuration name come from decode, which XORs a slice
 * of the static table with index × key and a per-call char. The static block fills key and table
 * first, so decode depends on class initialization.
 */
package util.oob.support;

import android.os.Looper;

import com.welrotec.idp.mobile.core.root.RootPolicyException;
import com.welrotec.idp.mobile.oob.OobConfiguration;
import com.welrotec.idp.mobile.oob.notification.OobNotificationProfile;
import com.welrotec.medl.rd;

import util.client.ClientException;
import util.client.ClientFactory;
import util.idp.core.MobileIdpCore;
import util.oob.OobFailureException;
import util.oob.OobSettings;

public final class OobHelper {
    private static long key;
    private static char[] table;
    private static int stepCount;
    private static int stepParity;

    static {
        initTables();
        stepCount = 0;
        stepParity = 1;
    }

    // Decodes an obfuscated string constant from the character table.
    private static String decode(char xorKey, int length, int offset) {
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            int step = stepCount + 77;
            stepParity = step % 128;
            // Output char i is table[offset + i] XOR (i × key) XOR xorKey, cut to 16 bits; offset
            // and length pick the slice, for example offset 86 and length 1 read one char.
            result[index] = (char) (int) (table[offset + index] ^ index * key ^ xorKey);
        }
        return new String(result);
    }

    public static String buildProfileKey(OobNotificationProfile profile) {
        char separatorKey = 44078;
        int separatorLength = 1;
        int separatorOffset = 86;
        // The key is channel, then a one-char separator, then end point; a null channel makes the
        // StringBuilder constructor throw NullPointerException.
        StringBuilder builder = new StringBuilder(profile.getChannel());
        return builder.append(decode(separatorKey, separatorLength, separatorOffset).intern())
                .append(profile.getEndPoint()).toString();
    }

    static void initTables() {
        key = 187476156707974292L;

        table = new char[]{};

    }

    public static void requireField(Object value, String name) throws OobFailureException {
        if (value == null) {
            StringBuilder builder = new StringBuilder("Invalid server data: Null: ");
            // The name is appended after the fixed prefix, for example "Invalid server data: Null:
            // " plus the name.
            throw new OobFailureException(builder.append(name).toString());
        } else {
            return;
        }
    }

    public static void requireJsonField(Object value, String objectName, String fieldName) throws OobFailureException {
        if (value == null) {
            StringBuilder builder = new StringBuilder("Missing mandatory JSON field: ");
            // With object "msg" and field "locale" the text reads "Missing mandatory JSON field:
            // msg.locale".
            throw new OobFailureException(builder.append(objectName).append(".").append(fieldName).toString());
        } else {
            return;
        }
    }

    public static void assertNotMainThread() {
        // Any thread whose looper differs from the main one passes, including one with no looper,
        // since null differs from the main looper; only the main thread throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        throw new IllegalStateException(decode((char) 60544, 40, 46).intern());
    }

    public static void applyDefaultRootPolicy() {
        // With no client, UNREGISTER cannot unregister anything but still throws
        // RootPolicyException.
        enforceRootPolicy(null, null);
    }

    public static void enforceRootPolicy(ClientFactory client, byte[] payload) {
        MobileIdpCore mobileIdpCore = MobileIdpCore.getInstance();
        // The cast needs the stored configuration to be an OobSettings; anything else throws
        // ClassCastException.
        OobSettings oobSettings = (OobSettings) mobileIdpCore.getConfiguration(decode('\ud389', 10, 0).intern());
        OobConfiguration.OobRootPolicy policy = oobSettings.getRootPolicy();

        // IGNORE returns before any probe is read.
        if (policy == OobConfiguration.OobRootPolicy.IGNORE) {
            return;
        }

        byte[] probe = new byte[128];
        byte[] indexes = rd.xn(probe);
        // The three bytes come from probe at positions given by rd.xn; the policy goes on only if
        // first < second, third < first and third >= 0, for example 5, 9, 2 goes on while third =
        // -1 returns.
        byte first = probe[indexes[0]];
        byte second = probe[indexes[1]];
        byte third = probe[indexes[2]];

        // The policy is only applied when all three probe checks agree.
        if (first >= second) {
            return;
        }
        int step = stepCount + 5;
        stepParity = step % 128;
        if (third >= first) {
            return;
        }
        boolean skipFinalStep = false;
        if (step % 2 != 0) {
            step = stepParity + 5;
            stepCount = step % 128;
            skipFinalStep = step % 2 != 0;
        }
        if (third < 0) {
            return;
        }
        if (!skipFinalStep) {
            step = stepParity + 83;
            stepCount = step % 128;
        }

        // Any policy other than FAIL and UNREGISTER returns without action.
        switch (policy) {
            default:
                return;
            case FAIL:
                throw new RootPolicyException(decode((char) 0, 36, 10).intern());
            case UNREGISTER:
                if (client != null)
                    try {
                        step = stepParity + 69;
                        stepCount = step % 128;
                        // A ClientException from unregister is ignored, so RootPolicyException is
                        // thrown whether or not unregistering worked.
                        client.getClient().unregister(payload);
                    } catch (ClientException ignored) {
                    }
                throw new RootPolicyException(decode((char) 0, 36, 10).intern());
        }
    }
}
