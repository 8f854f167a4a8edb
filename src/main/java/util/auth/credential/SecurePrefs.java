/*
 * Stores two kinds of records in one private SharedPreferences file: key ids with a status and an
 * optional extra value, and names with a file reference and a boolean flag. Each kind has an index
 * stored as one joined string, and a lazily loaded in-memory set that mirrors it. Write methods
 * load the set, add the new member, rewrite the index only when it changed, and store the
 * per-record values under keys made of the id or name plus a fixed suffix. Every preference key
 * and the separator come from decode at call time.
 */
package util.auth.credential;

import android.content.SharedPreferences;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps key entries and name entries in the app's SharedPreferences, together with an index
 * of the stored ids of each kind.
 */
class SecurePrefs {
    /**
     * Cached key ids; null until loadKeys first runs, then the same set object that putEntry and
     * removeByPrefix change in place before they rewrite the stored index.
     */
    private Set<String> keyIndex = null;
    /**
     * Cached names, loaded by loadNames in the same way as keyIndex.
     */
    private Set<String> nameIndex = null;

    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
     */
    private SharedPreferences prefs() {
        String SHARED = decode(-2059146995, (byte) 108, -66, 201027679, (short) -86).intern();
        return ApplicationContextHolder.getContext().getSharedPreferences(SHARED, 0);
    }

    /**
     * Returns a new random (version 4) UUID string, such as 36 characters with hyphens.
     */
    String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The status is stored as the enum's toString, which getStatus parses back with valueOf.
     */
    synchronized void putEntry(String keyId, Authenticator.AuthMethod status, String apiKey) {
        SharedPreferences.Editor editor = prefs().edit();
        Set<String> ids = loadKeys();
        if (!ids.contains(keyId)) {
            ids.add(keyId);
            editor.putString(decode(-2059147047, (byte) -96, -73, 201027667, (short) -64).intern(), joinSet(ids));
        }

        // This suffix matches the one getStatus reads.
        editor.putString(keyId + decode(-2059147036, (byte) -43, -81, 201027683, (short) -7).intern(), status.toString());
        // A null apiKey deletes any earlier value, so getExtra then returns null for this id.
        if (apiKey != null) {
            editor.putString(keyId + decode(-2059147033, (byte) -30, -75, 201027679, (short) 120).intern(), apiKey);
        } else {
            editor.remove(keyId + decode(-2059147033, (byte) -30, -75, 201027679, (short) 120).intern());
        }

        // commit writes synchronously, so the entry is on disk before the method returns.
        editor.commit();
    }

    synchronized String getValue(String key) {
        // Uses the same suffix that putWithFlag writes fileRef under, so this returns a name's
        // file reference, or null.
        return prefs().getString(key + decode(-2059147011, (byte) 44, -80, 201027675, (short) -44).intern(), null);
    }

    /**
     * Reads the stored index only once per instance; later changes made outside this object are
     * not seen.
     */
    synchronized Set<String> loadKeys() {
        if (keyIndex == null) {
            keyIndex = new HashSet<>();
            String stored = prefs().getString(decode(-2059147047, (byte) -96, -73, 201027667, (short) -64).intern(), "");
            for(String part : stored.split(decode(-2059147036, (byte) 19, -84, 201027643, (short) 95).intern())) {
                String normalized = part.trim();
                // Skips blanks, so an empty stored index (the default "") gives an empty set
                // rather than one empty id.
                if (normalized.length() > 0) {
                    keyIndex.add(normalized);
                }
            }
        }

        return keyIndex;
    }

    /**
     * An id with no stored status passes "" to valueOf, which throws IllegalArgumentException.
     */
    synchronized Authenticator.AuthMethod getStatus(String keyId) {
        return Authenticator.AuthMethod.valueOf(prefs().getString(keyId + decode(-2059147036, (byte) -43, -81, 201027683, (short) -7).intern(), ""));
    }

    synchronized Set<String> loadNames() {
        if (nameIndex == null) {
            nameIndex = new HashSet<>();
            String stored = prefs().getString(decode(-2059147024, (byte) 27, -71, 201027679, (short) 17).intern(), "");
            for(String part : stored.split(decode(-2059147036, (byte) 19, -84, 201027643, (short) 95).intern())) {
                String normalized = part.trim();
                if (normalized.length() > 0) {
                    nameIndex.add(normalized);
                }
            }
        }

        return nameIndex;
    }

    /**
     * Works like putEntry but for names; the flag is always written, even when false.
     */
    synchronized void putWithFlag(String secretName, String fileRef, boolean autoImport) {
        SharedPreferences.Editor editor = prefs().edit();
        Set<String> names = loadNames();
        if (!names.contains(secretName)) {
            names.add(secretName);
            editor.putString(decode(-2059147024, (byte) 27, -71, 201027679, (short) 17).intern(), joinSet(names));
        }

        editor.putString(secretName + decode(-2059147011, (byte) 44, -80, 201027675, (short) -44).intern(), fileRef);
        editor.putBoolean(secretName + decode(-2059147007, (byte) -126, -72, 201027672, (short) -67).intern(), autoImport);
        editor.commit();
    }

    synchronized boolean getFlag(String secretName) {
        // Defaults to false for a name that was never stored.
        return prefs().getBoolean(secretName + decode(-2059147007, (byte) -126, -72, 201027672, (short) -67).intern(), false);
    }

    String randomId() {
        return UUID.randomUUID().toString();
    }

    synchronized String getExtra(String key) {
        // Reads the value putEntry stores from apiKey.
        return prefs().getString(key + decode(-2059147033, (byte) -30, -75, 201027679, (short) 120).intern(), null);
    }

    /**
     * Drops the id from the key index and then deletes every stored preference whose key starts
     * with it. The name index is not changed.
     */
    synchronized void removeByPrefix(String key) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> ids = loadKeys();
        if (ids.contains(key)) {
            ids.remove(key);
            editor.putString(decode(-2059147047, (byte) -96, -73, 201027667, (short) -64).intern(), joinSet(ids));
        }

        // Iterates a snapshot from getAll; the removals are only staged in the editor, so this
        // iteration is not affected by them.
        Iterator<String> iterator = prefs.getAll().keySet().iterator();
        while (iterator.hasNext()) {
            String storedKey = iterator.next();
            if (storedKey.startsWith(key)) {
                editor.remove(storedKey);
            }
        }

        editor.commit();
    }

    /**
     * Puts the separator only between values, with none at the start or end, so an empty set gives
     * "" and one value gives that value alone.
     */
    private String joinSet(Set<String> values) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            if (builder.length() > 0) {
                builder.append(decode(-2059147036, (byte) 19, -84, 201027643, (short) 95).intern());
            }

            builder.append(value);
        }

        return builder.toString();
    }

    // Encoded string table and its decoder
    private static int keyBase     = 2059147047;
    private static int keyShift    = -201027599;
    private static int keyDelta         = 85;
    private static byte[] encodedBytes      = {-31,-22,-3,-120,-5,-69,-27,-24,-108,-98,-53,39,41,-9,-127,-113,-104,105,-94,110,106,120,123,9,0,-11,-30,-17,-19,-40,7,-46,14,10,-8,-7,87,91,89,101,-48,-45,-80,-77,-60,-67,-55,-59,-45,-42,-94,-21,-24,-33,-73,-73,-24,-64,-11,-73,-18,-40,-51,-12,-59,-22,-66,-62,-44,-13,0,0,0,0,0,0,0,0};
    private static short[] encodedShorts    = null;

    /**
     * Builds a string from the table. The length is baseDelta plus keyDelta, or is read from the
     * table when that sum is -1. The first character is keyShift plus charShift. Each later
     * character adds the next table byte, plus addKey, cast to byte and XORed with xorKey, to the
     * character before it. A length of zero or less gives the empty string.
     */
    private static String decode(int offset, byte xorKey, int baseDelta, int charShift, short addKey) {
        StringBuilder sb = new StringBuilder();
        int length = baseDelta + keyDelta;
        // A length of -1 means the length is read from the table itself
        boolean storedLength = length == -1;
        if (storedLength) {
            if (encodedBytes != null) {
                // The stored length sits at the start index, so reading then begins one slot
                // higher.
                length = (byte) (encodedBytes[keyBase + offset] + keyDelta);
            } else {
                length = (short) (encodedShorts[keyBase + offset] + keyDelta);
            }
        }

        if (length > 0) {
            // The table is read backwards; each character is an offset from the previous one
            int position = keyBase + (offset + length - 2) + (storedLength ? 1 : 0);
            char current = (char) (keyShift + charShift);
            sb.append(current);
            for (int count = 1; count < length; count++) {
                if (encodedBytes != null) {
                    // The cast to byte applies to the sum before the XOR, and += truncates the
                    // result back to char.
                    current += (byte) (encodedBytes[position] + addKey) ^ xorKey;
                } else {
                    current += (short) (encodedShorts[position] + addKey) ^ xorKey;
                }
                position--;
                sb.append(current);
            }
        }

        return sb.toString();
    }
}
