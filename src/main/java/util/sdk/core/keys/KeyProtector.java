/*
 * Stores a credential's protected secret through the token builder, together with a fresh random
 * key. The token data supplies both the emptiness check and the wrapping of the secret. The token
 * builder receives the result. Sensitive buffers are wiped in a finally block whether provisioning
 * succeeds or throws. A static helper rebuilds message text from char arrays using static values
 * set when the class loads.
 */
package util.sdk.core.keys;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;

import util.checks.ByteStrings;
import util.sdk.core.cipher.KeyStream;
import util.pin.PinCredential;
import util.random.SecureRandomSource;
import util.scramble.PinScrambler;
import util.credential.TokenBuilder;
import util.credential.TokenData;

public class KeyProtector {

    protected TokenData storage;
    protected TokenBuilder settings;


    /**
     * Clones both arrays so the caller's arrays stay unchanged. It mixes slot and size into the
     * clones. For each index, it advances the key stream and XORs the encoded char with
     * payload[(i+3)%4], seed, salt and pad.
     */
    private static String decryptString(char slot, char[] input, char[] output, int size, char[] encoded) {


        char[] payload = (char[]) output.clone();
        char[] unprocessed = (char[]) input.clone();
        payload[0] ^= slot;
        unprocessed[2] += size;

        int i = 0;

        char[] result = new char[encoded.length];
        int length = encoded.length;
        while ((i < length)) {
            int temp = (i + 3);
            KeyStream.advance(payload, unprocessed, i);
            result[i] = ((char) (encoded[i] ^ (payload[temp % 4] ^ seed ^ salt ^ pad)));
            i++;
        }
        return new String(result);


    }


    /**
     * Sets the shared static values read by decryptString. seed is built from a high and a low
     * 32-bit half packed into one long.
     */
    static void initDefaults() {
        salt = 0;
        seed = (((((long) 0) & 0xFFFFFFFFL) << 32) & 0xFFFFFFFF00000000L) + (((long) 0) & 0xFFFFFFFFL);


        pad = '\u1cbe';
    }

    public KeyProtector(TokenData storage, TokenBuilder settings) {
        ByteStrings.requireAllNonNull(storage);
        ByteStrings.requireAllNonNull(settings);
        this.storage = storage;
        this.settings = settings;
    }

    /*
     Fails if the storage already has content. Otherwise the credential's secret is passed through wrapKey,
     a random 32-byte key is generated and both are handed to the settings together with the credential copy.
     Finally, all sensitive data is wiped from memory.
     */
    public void storeKey(PinCredential pwd) throws IdpException {

        byte[] key = null;

        ByteStrings.requireAllNonNull(pwd);

        // Refuses to overwrite existing content, throwing IllegalStateException before any key
        // material is created.
        if (PinScrambler.hasContent(storage)) {
            throw new IllegalStateException(decryptString('\u62a2', new char[]{}, new char[]{}, 0, new char[]{}).intern());
        }


        SecureString s = pwd.getCredential().toBytes();
        byte[] wrapped = null;
        PinCredential cc = null;
        // Locals start as null so the finally block can tell which ones were assigned before a
        // possible exception.
        try {
            key = new SecureRandomSource().nextBytes(32);
            wrapped = wrapKey(s.toByteArray());
            // provisionKey receives the store from a clone, and that clone is wiped in finally.
            cc = pwd.clone();

            settings.provisionKey(cc.getStore(), wrapped, key);
            settings.setBytes(key);

        } finally {
            // The null checks cover an exception thrown before s or cc was assigned.
            if (s != null) {
                s.wipe();
            }
            if (cc != null) {
                cc.wipe();
            }

            ByteStrings.clearBytes(key);
            ByteStrings.clearBytes(wrapped);
        }


    }

    /**
     * Subclasses can override how the secret bytes are wrapped. Here it delegates to
     * storage.getKeyBytes.
     */
    protected byte[] wrapKey(byte[] key) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {

        return storage.getKeyBytes(key);
    }

    /**
     * These static fields are shared by all instances. They are written only by initDefaults and
     * read only by decryptString.
     */
    private static long seed;
    private static int salt;
    private static char pad;

    static {
        // Runs once at class load, so seed, salt and pad are set before any decryptString call.
        initDefaults();
    }

}
