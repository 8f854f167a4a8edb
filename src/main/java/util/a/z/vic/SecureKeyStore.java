/*
 * Wraps a token reader and writer so that the KEY entry is encrypted on write and decrypted on
 * read, while every other entry passes straight through. The constructor checks that the reader
 * and writer are non-null and picks a delegate. It then builds a fingerprint credential from the
 * stored FINGERPRINT token and hands the stored scheme version to the delegate by reflection. Each
 * KEY access rebuilds the credential, reads the IV, dynamic salt and scheme version, and asks the
 * delegate for a staging key. It runs CipherBase mode 3 with that key and zeroes every
 * intermediate array in a finally block.
 */
package util.a.z.vic;

import java.lang.reflect.Method;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.cipher.CharCipher2;
import util.sdk.core.derivation.KeyDerivation;
import util.bio.store.ClassResolver;
import util.checks.ByteStrings;
import util.config3.DestroyableSecretKey;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.credential.TokenWriter;
import util.fingerprint.FingerprintCredential;
import util.random.CipherBase;

public class SecureKeyStore implements TokenStorage {
    /**
     * The four key parts are static and shared by all instances; initKeyParts sets them, and
     * decrypt reads them.
     */
    private static char keyPartA;
    private static char keyPartB;
    private static char keyPartC;
    private static char keyPartD;
    private static int lastCounter;
    private static int nextCounter;
    /**
     * Source for the fingerprint token, IV, salt, scheme version and the stored KEY ciphertext;
     * both reads and pass-through reads go here.
     */
    private TokenReader storage;
    /**
     * Receives every write, including the encrypted KEY, so a KEY written here is expected to come
     * back through storage.
     */
    private TokenWriter backend;
    /**
     * Raw data combined with the stored FINGERPRINT token each time a credential is built; it is
     * never checked for null here.
     */
    private byte[] fingerprintData;
    /**
     * Target of the reflective calls; its class must have the methods looked up by name below.
     */
    private Object delegate;

    static {
        // Must run before any decrypt call, since decodePair reads the key parts.
        initKeyParts();
        lastCounter = 0;
        nextCounter = 1;
    }

    /**
     * Decodes the input two chars at a time. The first decoded char is the result length, and the
     * string is taken from index 1, so the input length must be even and that length at most input
     * length minus one.
     */
    private static String decrypt(char[] data) {
        char[] output = new char[data.length];
        char[] workBuffer = new char[2];
        int pos = 0;
        for(;;) {
            int flag = (pos < data.length ? 0 : 1);
            for(;;) {
                if(flag != 0) {
                    int length = output[0];
                    return new String(output, 1, length);
                }
                int parity = (nextCounter + 21) % 128;
                lastCounter = parity;
                if(parity % 2 != 0) {
                    ;
                }
                workBuffer[0] = data[pos];
                workBuffer[1] = data[pos + 1];
                // The key parts are passed in the order A, C, B, D, not in field order, and this
                // order must be kept for the output to decode.
                CharCipher2.decodePair(workBuffer, keyPartA, keyPartC, keyPartB, keyPartD);
                output[pos] = workBuffer[0];
                output[pos + 1] = workBuffer[1];
                pos += 2;
                // The counters change only static state and do not affect the decoded output.
                int bcc = (nextCounter + 27) % 128;
                lastCounter = bcc;
                if(bcc % 2 != 0) {
                    ;
                }
                break;
            }
        }
    }

   public SecureKeyStore(TokenReader storage, TokenWriter backend, byte[] fingerprintData) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this(storage, backend, fingerprintData, null);
    }

    /**
     * A null delegate falls back to KeyDerivation.defaultInstance(). The fingerprint is checked
     * before the scheme is set up, so a failing check stops construction before the delegate is
     * called.
     */
    public SecureKeyStore(TokenReader storage, TokenWriter backend, byte[] fingerprintData, Object delegate) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        if (storage == null) {
            throw new IllegalArgumentException(decrypt(
                    new char[] {}).intern());
        }
        if (backend == null) {
            throw new IllegalArgumentException(decrypt(
                    new char[] {}).intern());
        }
        this.storage = storage;
        this.backend = backend;
        this.fingerprintData = fingerprintData;
        if(delegate == null) {
            this.delegate = KeyDerivation.defaultInstance();
        } else {
            this.delegate = delegate;
        }
        verifyFingerprint();
        initSecureScheme();
    }

    /**
     * Passes the stored scheme version to the delegate through a one-argument byte[] method found
     * on the resolved class.
     */
    private void initSecureScheme() throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException {
        byte[] securitySchemeVersion = storage.read(TokenParameter.SECURE_SCHEME_VERSION);
        try {
            Class clazz = (Class) ClassResolver.resolve((byte) -11, -1041177680, 186998981, (short) 88, -18);
            Method method = clazz.getMethod("", byte[].class);
            method.invoke(delegate, securitySchemeVersion);
        } catch (Throwable throwable) {
            // Invoke wraps the delegate's own exception in an InvocationTargetException, so
            // unwrapping the cause lets callers see the checked storage, password or fingerprint
            // exception unchanged. A throwable with no cause leads to throwing null, which the JVM
            // turns into a NullPointerException.
            throw rethrow(throwable.getCause());
        }
    }

    static void initKeyParts() {
        keyPartC = '\ubda9';
        keyPartB = '\ua99e';
        keyPartD = '\ub4e9';
        keyPartA = '\u2c33';
    }

    /**
     * Only the credential constructor's effect matters here; the object built from fingerprintData
     * and the stored token is discarded.
     */
    private void verifyFingerprint() throws IdpStorageException, PasswordManagerException,
            DeviceFingerprintException {
        byte[] storedFpToken = storage.read(TokenParameter.FINGERPRINT);
        new FingerprintCredential(fingerprintData, storedFpToken);
    }

    @Override
    public void put2(TokenParameter tokenParameter, byte[] data)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Null data is rejected for every parameter, not just KEY.
        if (data == null) {
            throw new IllegalArgumentException(decrypt(new char[] {})
                    .intern());
        }
        // A null tokenParameter makes the enum switch throw a NullPointerException.
        switch (tokenParameter) {
            case KEY: {
                CipherBase cipher = CipherBase.create(3);
                byte[] fpStoredData = null;
                FingerprintCredential fpCredential = null;
                byte[] iv = null;
                byte[] dynamicSalt = null;
                byte[] fpToken = null;
                byte[] encData = null;
                DestroyableSecretKey fvEncKey = null;
                try {
                    fpStoredData = storage.read(TokenParameter.FINGERPRINT);
                    // The credential is built before any other read, so a fingerprint failure
                    // leaves nothing else to wipe but the stored token.
                    fpCredential = new FingerprintCredential(fingerprintData, fpStoredData);
                    iv = storage.read(TokenParameter.IV);
                    dynamicSalt = storage.read(TokenParameter.DYNAMIC_SALT);
                    fvEncKey = null;
                    fpToken = fpCredential.getToken();
                    byte[] securityVersion = storage.read(TokenParameter.SECURE_SCHEME_VERSION);
                    byte[] stagingKey = null;
                    try {
                        Class clazz = (Class) ClassResolver.resolve((byte) -11, -1041177680,
                                186998981, (short) 88, -18);
                        Method method = clazz.getMethod("",
                                byte[].class, byte[].class, byte[].class);
                        // The staging key is derived from the fingerprint token, the scheme
                        // version and the dynamic salt; the same three inputs in read give the
                        // same key, which is what lets read reverse this encryption.
                        stagingKey = (byte[]) method.invoke(delegate, fpToken, securityVersion,
                                dynamicSalt);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable.getCause());
                    }
                    fvEncKey = new DestroyableSecretKey(stagingKey, decrypt(
                            new char[] {}).intern());
                    encData = cipher.encrypt(fvEncKey, data, iv);
                    // encData is zeroed in the finally block right after this call, so the writer
                    // must not keep a reference to the array it receives.
                    backend.put2(TokenParameter.KEY, encData);
                } finally {
                    // Runs on success and on any exception; the null checks cover failures that
                    // happen before the key or credential exist.
                    if (fvEncKey != null) {
                        fvEncKey.destroy();
                    }
                    if (fpCredential != null) {
                        fpCredential.wipe();
                    }
                    ByteStrings.clearBytes(fpStoredData);
                    ByteStrings.clearBytes(dynamicSalt);
                    ByteStrings.clearBytes(fpToken);
                    ByteStrings.clearBytes(iv);
                    ByteStrings.clearBytes(encData);
                }
                break;
            }
            default:
                backend.put2(tokenParameter, data);
        }
    }

    /**
     * Only KEY is decrypted; other parameters are returned exactly as storage gives them.
     */
    @Override
    public byte[] read(TokenParameter phrase2)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] decData = null;
        switch (phrase2) {
            case KEY: {
                CipherBase cipher = CipherBase.create(3);
                byte[] fpStoredData = null;
                FingerprintCredential fpCredential = null;
                byte[] dynamicSalt = null;
                byte[] data = null;
                byte[] iv = null;
                byte[] fpToken = null;
                DestroyableSecretKey fvEncKey = null;
                try {
                    fpStoredData = storage.read(TokenParameter.FINGERPRINT);
                    fpCredential = new FingerprintCredential(fingerprintData, fpStoredData);
                    dynamicSalt = storage.read(TokenParameter.DYNAMIC_SALT);
                    // Ciphertext written earlier through backend is read back here from storage.
                    data = storage.read(TokenParameter.KEY);
                    iv = storage.read(TokenParameter.IV);
                    fpToken = fpCredential.getToken();
                    fvEncKey = null;
                    byte[] securityVersion = storage.read(TokenParameter.SECURE_SCHEME_VERSION);
                    byte[] stagingKey = null;
                    try {
                        Class clazz = (Class) ClassResolver.resolve((byte) -11, -1041177680,
                                186998981, (short) 88, -18);
                        Method method = clazz.getMethod("",
                                byte[].class, byte[].class, byte[].class);
                        stagingKey = (byte[]) method.invoke(delegate, fpToken, securityVersion,
                                dynamicSalt);
                    } catch (Throwable throwable) {
                        throw rethrow(throwable.getCause());
                    }
                    fvEncKey = new DestroyableSecretKey(stagingKey, decrypt(
                            new char[] {}).intern());
                    // decData is the only buffer not cleared in finally, since it is returned; the
                    // caller owns it and should wipe it.
                    decData = cipher.decrypt(fvEncKey, data, iv);
                } finally {
                    if (fvEncKey != null) {
                        fvEncKey.destroy();
                    }
                    if (fpCredential != null) {
                        fpCredential.wipe();
                    }
                    ByteStrings.clearBytes(fpStoredData);
                    ByteStrings.clearBytes(dynamicSalt);
                    ByteStrings.clearBytes(data);
                    ByteStrings.clearBytes(iv);
                    ByteStrings.clearBytes(fpToken);
                }
                break;
            }
            default:
                decData = storage.read(phrase2);
                break;
        }
        return decData;
    }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so any Throwable, checked or not, is thrown as
        // is. The RuntimeException return type lets callers write throw rethrow(...) so the
        // compiler treats the branch as ending.
        throw (T) thrown;
    }
}
