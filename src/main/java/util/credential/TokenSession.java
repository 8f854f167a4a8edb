/*
 * Assembles a new token record in memory and writes it to the shared SecureStorage under an alias.
 * The constructor creates a MemoryTokenStorage and stores the scheme version, a 32-byte dynamic
 * salt and a 16-byte IV directly in it. It then wraps that store in SecureCredential,
 * SecureTokenStorage and a SecureKeyStore keyed with fingerprint data, adding
 * EncryptedTokenStorage for versions 1 and 2. put2 writes through whatever layers exist at that
 * moment, while persist reads the bare memory store, and provision must run before persist for the
 * UUID fields to be included.
 */
package util.credential;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import java.util.HashMap;
import java.util.Map;

import util.auth.modes.SecureStore;
import util.checks.ByteStrings;
import util.checks.SecureBytes;
import util.crypto2.CryptoUtil;
import util.hex.Hex;
import util.fingerprint.FingerprintCredential;
import util.sdk.core.storage.SecureStorage;
import util.sdk.core.storage.StorageHolder;
import util.sdk.core.derivation.KeyDerivation;
import util.random.CipherUtil;
import util.random.SecureRandomSource;
import util.bio.store.ClassResolver;
import util.a.z.vic.EncryptedTokenStorage;
import util.a.z.vic.MemoryTokenStorage;
import util.a.z.vic.SecureCredential;
import util.a.z.vic.SecureKeyStore;
import util.a.z.vic.SecureTokenStorage;
import util.a.z.vic.TokenStorage;

public class TokenSession implements TokenWriter {

    /**
     * Always the bare MemoryTokenStorage from initKeys; wrapping only replaces processor, so reads
     * here skip every layer.
     */
    private TokenReader       reader;
    /**
     * Outermost layer of the write stack; each wrap step replaces it with a new wrapper around its
     * previous value.
     */
    private TokenStorage processor;
    /**
     * Set only after provision has stored its values, and decides whether persist writes the UUID
     * and IV_AWK fields or the KEK salt.
     */
    private boolean               useUuid  = false;
    private SecureStorage storage;

    public TokenSession(DeviceFingerprintTokenPolicy deviceFingerprintPolicy, int version)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(deviceFingerprintPolicy);
        ByteStrings.requireAllNonNull(version);
        storage = StorageHolder.getInstance();
        initKeys();

        // This order fixes the nesting: SecureCredential innermost, then SecureTokenStorage, then
        // the fingerprint key layer, then the optional version layer.
        wrapSecurity();
        wrapEncoding();
        // The fingerprint is written before its own key layer is added, so it passes through only
        // the two inner layers.
        initFingerprint(deviceFingerprintPolicy);
        applyVersion(version);
    }

    protected void initKeys()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Assigned to both fields; until wrapSecurity runs, put2 writes straight into this memory
        // store, so the three values below are stored without any layer.
        MemoryTokenStorage storage = new MemoryTokenStorage();
        processor = storage;
        reader = storage;

        TokenParameter secureSchemeVersion = TokenParameter.SECURE_SCHEME_VERSION;
        Object instance = KeyDerivation.defaultInstance();
        byte[] nextBytes;
        try {
            // The target class and method are resolved reflectively
            nextBytes = (byte[]) ((Class) ClassResolver
                    .resolveClass((byte) -11, -1041177680, 186998981, (short) 88, -18))
                    .getMethod("", new Class[]{}).invoke(instance, null);
        } catch (Throwable e) {
            // The cause is the exception raised inside the reflected call, rethrown with its own
            // type.
            throw rethrow(e.getCause());
        }
        put2(secureSchemeVersion, nextBytes);
        SecureRandomSource secureRandomSource = new SecureRandomSource();
        put2(TokenParameter.DYNAMIC_SALT, secureRandomSource.nextBytes(32));
        put2(TokenParameter.IV, secureRandomSource.nextBytes(16));
    }

    protected void applyVersion(int version) {
        switch (version) {
            case 1:
            case 2:
                processor = new EncryptedTokenStorage(processor, processor, null, null);
                break;
            default:
                break;
        }
    }

    protected void wrapEncoding()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        processor = new SecureTokenStorage(processor, processor);
    }

    /**
     * Collects every field from the bare memory store into one tag-keyed map and hands it to
     * replaceEntries for the alias in a single call.
     */
    public void persist(String alias)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(alias);
        Map<String, byte[]> fields = new HashMap<>();

        fields.put(SecureStorage.RecordField.VSS.getTag(),
                reader.read(TokenParameter.SECURE_SCHEME_VERSION));
        fields.put(SecureStorage.RecordField.FINGERPRINT.getTag(),
                reader.read(TokenParameter.FINGERPRINT));
        fields.put(SecureStorage.RecordField.PPVERSION.getTag(),
                reader.read(TokenParameter.PROVISIONING_PROTOCOL_VERSION));
        fields.put(SecureStorage.RecordField.COUNTER.getTag(),
                reader.read(TokenParameter.COUNTER));
        fields.put(SecureStorage.RecordField.KEY.getTag(),
                reader.read(TokenParameter.KEY));
        fields.put(SecureStorage.RecordField.TSN.getTag(),
                reader.read(TokenParameter.TOKEN_SEQUENCE_NUMBER));
        fields.put(SecureStorage.RecordField.SALTDYN.getTag(),
                reader.read(TokenParameter.DYNAMIC_SALT));
        fields.put(SecureStorage.RecordField.IV.getTag(),
                reader.read(TokenParameter.IV));
        fields.put(SecureStorage.RecordField.TOKENTYPE.getTag(),
                reader.read(TokenParameter.TOKEN_TYPE));
        fields.put(SecureStorage.RecordField.KEYLENGTH.getTag(),
                reader.read(TokenParameter.KEY_SIZE));
        fields.put(SecureStorage.RecordField.UTI.getTag(),
                reader.read(TokenParameter.USER_TOKEN_ID));
        fields.put(SecureStorage.RecordField.VICATC.getTag(),
                reader.read(TokenParameter.VIC_ATC));
        fields.put(SecureStorage.RecordField.VICTC.getTag(),
                reader.read(TokenParameter.VIC_TC));
        fields.put(SecureStorage.RecordField.AUTHENTICATION.getTag(),
                reader.read(TokenParameter.AUTHENTICATION));

        // After provision the record carries TOKEN_UUID and IV_AWK; otherwise it carries KEK_SALT
        // instead, never both.
        if (useUuid) {
            fields.put(SecureStorage.RecordField.TOKEN_UUID.getTag(),
                    reader.read(TokenParameter.TOKEN_UUID));
            fields.put(SecureStorage.RecordField.IV_AWK.getTag(),
                    reader.read(TokenParameter.IV_AWK));
        } else {
            fields.put(SecureStorage.RecordField.SALTKEK.getTag(),
                    reader.read(TokenParameter.KEK_SALT));
        }
        storage.replaceEntries(alias, fields);
    }

    @Override
    public final void put2(TokenParameter tokenParameter, byte[] value)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Final, so every write goes through the current outermost layer, whose depth depends on
        // how far construction has got.
        processor.put2(tokenParameter, value);
    }

    protected void initFingerprint(DeviceFingerprintTokenPolicy deviceFingerprintPolicy)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        put2(TokenParameter.FINGERPRINT, new FingerprintCredential(deviceFingerprintPolicy).toBytes());
        // The fingerprint source's custom data keys this layer, so every later write passes
        // through a device-specific key.
        processor = new SecureKeyStore(processor, processor,
                deviceFingerprintPolicy.getDeviceFingerprintSource().getCustomData());
    }

    /**
     * Writes through the full stack and sets useUuid only after all three values are stored, so a
     * failure leaves persist on the KEK salt branch.
     */
    public final void provision(SecureStore secureStore, byte[] keyContext)
            throws IdpNetworkException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(secureStore);
        ByteStrings.requireAllNonNull(keyContext);

        byte[] uuid   = null;
        byte[] key    = null;
        byte[] iv     = null;
        byte[] iv_awk = null;
        byte[] padded = null;
        try {
            SecureRandomSource random = new SecureRandomSource();
            // Fresh random values: a 32-byte UUID, a 16-byte IV and a 16-byte IV_AWK; the 32 UUID
            // bytes become a 64-character hex name in the SecureStore.
            uuid = random.nextBytes(32);
            iv = random.nextBytes(16);
            iv_awk = random.nextBytes(16);

            // The IV is kept only in the SecureStore under that name and is not put into the token
            // record.
            secureStore.write(Hex.toHexString(uuid), new SecureBytes(iv, false));
            // keyContext is padded in RANDOM mode with 16 as the size argument, and the stored key
            // is then computed from it, iv and iv_awk.
            padded = CipherUtil.padFixed(CipherUtil.PadMode.RANDOM, keyContext, 16);
            key = CryptoUtil.signWithKey(padded, iv, iv_awk);

            put2(TokenParameter.IV_AWK, iv_awk);
            put2(TokenParameter.KEY, key);
            put2(TokenParameter.TOKEN_UUID, uuid);

            useUuid = true;

        } catch (IdpNetworkException e) {
            // Network, password manager, fingerprint and storage exceptions pass through
            // unchanged; any other IdpException becomes an IdpStorageException carrying only its
            // message.
            throw e;
        } catch (PasswordManagerException e) {
            throw e;
        } catch (DeviceFingerprintException e) {
            throw e;
        } catch (IdpStorageException e) {
            throw e;
        } catch (IdpException e) {
            throw new IdpStorageException(e.getMessage());
        } finally {
            // Runs on success and failure; the buffers start as null so this block works at
            // whatever point generation stopped.
            ByteStrings.clearBytes(key);
            ByteStrings.clearBytes(iv_awk);
            ByteStrings.clearBytes(iv);
            ByteStrings.clearBytes(padded);
            ByteStrings.clearBytes(uuid);
        }
    }

    protected void wrapSecurity()
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        processor = new SecureCredential(processor, processor, null, true);
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
