/*
 * Opens a labelled token record in the shared StorageHolder store and returns it as a TokenBuilder
 * or TokenData backed by stacked storage wrappers. openKeyStore and openPlain put only
 * SecureTokenStorage over the raw record. openSession and openDevice go through openWithKey, which
 * adds device-key and version-dependent layers. Each returned SecureTokenStore gets its own
 * SecureRandomSource, and the static initializer sets the key chars that decodeText uses.
 */
package util.credential;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.sdk.core.storage.StorageHolder;
import util.sdk.core.derivation.KeyDerivation;
import util.random.SecureRandomSource;
import util.bio.store.ClassResolver;
import util.sdk.core.strings.CharCipher2;
import util.a.z.vic.EncryptedTokenStorage;
import util.a.z.vic.SecureCredential;
import util.a.z.vic.SecureKeyStore;
import util.a.z.vic.SecureTokenStorage;
import util.a.z.vic.SecureTokenStore;
import util.a.z.vic.TokenDataStorage;
import util.a.z.vic.TokenStorage;

public class TokenFactory {

    /**
     * Cipher key chars, passed to CharCipher2.transformPair in the order keyB, keyD, keyC, keyA
     * and set once during class initialization.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    private static int index = 0;
    private static int step = 1;

    // Decodes the given chars pairwise; the first decoded char holds the text length
    private static String decodeText(char[] data) {
        // Each decoded pair keeps its source indices, and data must have an even length because
        // every step reads data[i + 1]. With four chars, the pairs at 0 and 2 are decoded, the
        // loop stops at 4, and result[1..len] is returned.
        char[] result = new char[data.length];
        char[] pair = new char[2];
        int i = 0;

        while (true) {
            // Case 28 decodes the next pair and case 43 ends once all chars are consumed.
            switch (i >= data.length ? 43 : 28) {
                case 28:
                    pair[0] = data[i];
                    pair[1] = data[i + 1];
                    CharCipher2.transformPair(pair, keyB, keyD, keyC, keyA);
                    result[i] = pair[0];
                    result[i + 1] = pair[1];
                    i += 2;
                    continue;
                case 43:
                    char len = result[0];
                    return new String(result, 1, len);
            }
        }
    }

    public static TokenBuilder openKeyStore(String label)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        TokenDataStorage tokenDataStorage = new TokenDataStorage(label, StorageHolder.getInstance());
        SecureTokenStorage tokenStorage = new SecureTokenStorage(tokenDataStorage, tokenDataStorage);
        TokenStorage processor = tokenStorage;
        return new SecureTokenStore(processor, processor, new SecureRandomSource());
    }

    /**
     * Builds the keyed read stack; which layers are used depends on values already stored under
     * the label.
     */
    private static TokenStorage openWithKey(String label, byte[] key)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        TokenDataStorage tokenDataStorage = new TokenDataStorage(label, StorageHolder.getInstance());
        TokenStorage processor;
        Object instance = KeyDerivation.defaultInstance();
        // Read from raw storage before any wrapper exists; only its length goes to the reflective
        // check.
        byte[] bytes = tokenDataStorage.read(TokenParameter.SECURE_SCHEME_VERSION);
        boolean aBoolean;
        try {
            // The target class and method are resolved reflectively
            aBoolean = (Boolean) ((Class) ClassResolver
                    .resolveClass((byte) -11, -1041177680, 186998981, (short) 88, -18))
                    .getMethod("", new Class[]{int.class}).invoke(instance, new Object[]{bytes.length});
        } catch (Throwable e) {
            // Reflection wraps the target's failure in InvocationTargetException, so its cause is
            // rethrown as the original exception.
            throw rethrow(e.getCause());
        }
        // True puts SecureCredential beneath SecureTokenStorage; false puts SecureTokenStorage
        // directly over raw storage.
        if (aBoolean) {
            SecureCredential secureCredential = new SecureCredential(tokenDataStorage, tokenDataStorage);
            processor = new SecureTokenStorage(secureCredential, secureCredential);
        } else {
            processor = new SecureTokenStorage(tokenDataStorage, tokenDataStorage);
        }
        // The device-key layer sits above both branches, so every later read, including the
        // version byte below, passes through it.
        processor = new SecureKeyStore(processor, processor, key);
        // Version specific
        byte version = processor.read(TokenParameter.PROVISIONING_PROTOCOL_VERSION)[0];
        // Versions 0 to 2 add EncryptedTokenStorage on top, 3 and 4 return the keyed stack
        // unchanged, and any other value ends in an exception.
        switch (version) {
            case 0:
            case 1:
            case 2:
                processor = new EncryptedTokenStorage(processor, processor, null, null);
                index = (step + 1) % 128;
                return processor;
            case 3:
            case 4:
                break;
            default:
                throw new IdpRuntimeException(decodeText(new char[]{}).intern());
        }
        return processor;
    }

    public static TokenData openPlain(String label)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        TokenDataStorage tokenDataStorage = new TokenDataStorage(label, StorageHolder.getInstance());
        SecureTokenStorage processor = new SecureTokenStorage(tokenDataStorage, tokenDataStorage);
        return new SecureTokenStore(processor, processor, new SecureRandomSource());
    }

    public static TokenBuilder openSession(String label, byte[] deviceKey)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        TokenStorage keyProcessor = openWithKey(label, deviceKey);
        return new SecureTokenStore(keyProcessor, keyProcessor, new SecureRandomSource());
    }
    static void initKeyChars() {
        keyD = '\u2dbc'; // 11708
        keyC = '\u48c6'; // 18630
        keyA = '\u5b1d'; // 23325
        keyB = '\u8455'; // 33877
    }

    public static TokenData openDevice(String label, byte[] deviceKey)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        TokenStorage keyProcessor = openWithKey(label, deviceKey);
        return new SecureTokenStore(keyProcessor, keyProcessor, new SecureRandomSource());
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static
    {
        initKeyChars();
    }
}
