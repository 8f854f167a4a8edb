/*
 * Wraps a token reader and writer so that the two counters VIC_ATC and VIC_TC are protected by a
 * MAC kept under AUTHENTICATION. Each write of either counter first recomputes the MAC over the
 * new value and the other stored counter. Each read of either counter re-checks the stored MAC and
 * throws SecurityException on mismatch. The MAC key is derived through the provider from the
 * DYNAMIC_SALT record and a secret loaded from KeyDerivation. The provider must receive the stored
 * scheme version at construction, before any key is derived.
 */
package util.a.z.vic;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.checks.ByteStrings;
import util.crypto2.CryptoUtil;
import util.crypto2.HexUtils;
import util.config3.DestroyableSecretKey;
import util.bio.store.ClassResolver;
import util.sdk.core.derivation.KeyDerivation;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.credential.TokenWriter;
import util.sdk.core.storage.SecureStorage;

public class SecureCredential implements TokenStorage {
    /**
     * Subtracted from every char in decodeString; it is set by the static initializer, so it is
     * ready before any constructor runs.
     */
    private static int decodeShift;

    /**
     * Source for every read, including the counters and MAC checked on reads.
     */
    private TokenReader storage;
    /**
     * Target for every write; MAC updates go here directly, not through put2.
     */
    private TokenWriter valueStore;
    /**
     * Target object of the reflective scheme-version and key-derivation calls.
     */
    private Object provider;

    static {
        SecureCredential.initDecodeShift();
    }

    public SecureCredential(TokenReader reader, TokenWriter writer) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this(reader, writer, null, false);
    }

    /**
     * When initialize is true, both counters are set to sixteen zero bytes and a matching MAC is
     * stored, so the first counter read passes verification.
     */
    public SecureCredential(TokenReader reader, TokenWriter writer, Object factory, boolean initialize) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        if (reader == null) {
            throw new IllegalArgumentException(decodeString(31,false,186,8,new char[]{}).intern());
        }
        if (writer == null) {
            throw new IllegalArgumentException(decodeString(32,true,187,6,new char[]{}).intern());
        }
        this.storage = reader;
        this.valueStore = writer;

        // A null factory falls back to the default KeyDerivation instance.
        this.provider = factory == null ? KeyDerivation.defaultInstance() : factory;
        // Must run before any MAC is computed, since deriveKey uses the configured provider.
        applySchemeVersion();

        if (initialize) {
            byte[] zero = new byte[16];
            // Written through valueStore rather than put2, because put2 would read the other
            // counter, which may not exist yet.
            this.valueStore.put2(TokenParameter.VIC_ATC, zero);
            this.valueStore.put2(TokenParameter.VIC_TC, zero);
            storeAuthentication(zero, zero);
        }
    }

    /**
     * Concatenates the first IV-length bytes of each counter, for example atc then tc, each
     * IV-length, into one buffer and MACs it with a key derived from the dynamic salt. Both
     * counters must be at least IV-length bytes long.
     */
    private byte[] computeMac(byte[] atc, byte[] tc) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        DestroyableSecretKey kek = null;
        byte[] buffer = null;
        try {
            byte[] salt = this.storage.read(TokenParameter.DYNAMIC_SALT);
            int ivLength = SecureStorage.RecordField.IV.getLength();
            buffer = new byte[ivLength*2];
            System.arraycopy(atc, 0, buffer, 0, ivLength);
            System.arraycopy(tc, 0, buffer, ivLength, ivLength);
            kek = deriveKey(salt);
            byte[] mac = CryptoUtil.computeMac(decodeString(7, false,153,2,new char[] {}).intern(), kek.getEncoded(), buffer);
            return mac;
        } finally {
            if (kek != null) {
                kek.destroy();
            }
            ByteStrings.clearBytes(buffer);
        }
    }
    
    private void applySchemeVersion() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        try {
            byte[] version = this.storage.read(TokenParameter.SECURE_SCHEME_VERSION);
            Object target = provider;
            try {
                Object[] args = {version};
                ((Class) ClassResolver.resolve((byte) -11, -1041177680, 186998981, (short) 88, -18))
                        .getMethod("", byte[].class).invoke(target, args);
                return;
            } catch (Throwable t) {
                // Reflection wraps the target's exception, so the cause is rethrown to surface the
                // provider's own exception.
                throw t.getCause();
            }
        } catch (Throwable t) {
            // Rethrows unchanged, keeping the declared checked exceptions without wrapping them.
            throw sneaky(t);
        }
    }
    
    private void storeAuthentication(byte[] atc, byte[] tc) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] mac = computeMac(atc, tc);
        valueStore.put2(TokenParameter.AUTHENTICATION, mac);
    }
    
    /**
     * Returns true only for VIC_ATC and VIC_TC. Any TokenParameter constant not listed throws, so
     * a newly added constant must be placed in one of the groups.
     */
    private boolean isVicAttribute(TokenParameter parameter) {
        boolean vicAttribute = false;
        switch (parameter) {
          case VIC_ATC:
          case VIC_TC:
              vicAttribute = true;
              break;
          case DYNAMIC_SALT:
          case TOKEN_TYPE:
          case IV_AWK:
          case FINGERPRINT:
          case KEY_SIZE:
          case TOKEN_UUID:
          case KEK_SALT:
          case USER_TOKEN_ID:
          case IV:
          case COUNTER:
          case KEY:
          case AUTHENTICATION:
          case SECURE_SCHEME_VERSION:
          case PROVISIONING_PROTOCOL_VERSION:
          case TOKEN_SEQUENCE_NUMBER:
              break;
          default:
              throw new IdpRuntimeException(decodeString(27,true,190,18,new char[] {}).intern());
        }
        return vicAttribute;
    }

    /**
     * Recomputes the MAC from the counters currently in storage and compares it with the stored
     * one; all four arrays read or computed here are zeroed afterwards.
     */
    private void verifyAuthentication() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] atc = null;
        byte[] tc = null;
        byte[] currentM = null;
        byte[] existingM = null;
        try {
            existingM = this.storage.read(TokenParameter.AUTHENTICATION);
            atc = this.storage.read(TokenParameter.VIC_ATC);
            tc = this.storage.read(TokenParameter.VIC_TC);

            currentM = computeMac(atc,tc);
            if (!HexUtils.bytesEqual(existingM, currentM)) {
                throw new SecurityException(decodeString(18,true,188,10,new char[] {}).intern());
            }
        } finally {
            ByteStrings.clearBytes(existingM);
            ByteStrings.clearBytes(currentM);
            ByteStrings.clearBytes(atc);
            ByteStrings.clearBytes(tc);
        }
    }
    
    /**
     * Passes the salt first and the loaded secret second to the provider, then wraps the derived
     * bytes as a destroyable key. The loaded secret is zeroed whether or not derivation succeeds.
     */
    DestroyableSecretKey deriveKey(byte[] kekSalt) throws PasswordManagerException {
        try {
            byte[] rndm = null;
            try {
                rndm = KeyDerivation.loadSecret();
                Object target = provider;
                byte[] derived;
                try {
                    Object[] args = new Object[2];
                    args[1] = rndm;
                    args[0] = kekSalt;
                    derived = (byte[]) ((Class) ClassResolver.resolve((byte) -11, -1041177680, 186998981, (short) 88, -18))
                            .getMethod("", byte[].class, byte[].class).invoke(target, args);
                } catch (Throwable t) {
                    throw t.getCause();
                }
                String alg = decodeString(3, false,165,2,new char[] {}).intern();
                return new DestroyableSecretKey(derived, alg);
            } finally {
                ByteStrings.clearBytes(rndm);
            }
        } catch (Throwable t) {
            throw sneaky(t);
        }
    }
    
    // Shifts every char, rotates the result right by the given amount and optionally reverses it.
    private static String decodeString(int n, boolean reverse, int offset, int rotation, char[] str) {
        // Each output char is str[i] + offset - decodeShift; str must hold at least n chars.
        char[] ret = new char[n];
        for (int i = 0; i < n; i++) {
            ret[i] = (char) (str[i] + offset);
            ret[i] -= SecureCredential.decodeShift;
        }
        // Moves the first rotation chars to the end: with n = 4, "ABCD" and rotation 1 this gives
        // "BCDA", and reversing then gives "ADCB". Rotation must not exceed n.
        if (rotation > 0) {
            char[] copy = new char[n];
            System.arraycopy(ret, 0, copy, 0, n);
            System.arraycopy(copy, 0, ret, n - rotation, rotation);
            System.arraycopy(copy, rotation, ret, 0, n - rotation);
        }
        if (reverse) {
            char[] reversed = new char[n];
            for (int i = 0; i < n; i++) {
                reversed[i] = ret[n - i - 1];
            }
            return new String(reversed);
        }
        return new String(ret);
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable e) throws T {
        // The cast to T is unchecked, so any throwable leaves without a declaration; the
        // RuntimeException return type lets callers write throw sneaky(t).
        throw (T) e;
    }
    
    static void initDecodeShift() {
        SecureCredential.decodeShift = 93;
    }

    @Override
    public void put2(TokenParameter parameter, byte[] value) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Null values are rejected before any MAC or storage change.
        if (value == null) {
            throw new IllegalArgumentException(decodeString(29,false,187,21,new char[] {}).intern());
        }
        
        if (isVicAttribute(parameter)) {
            if (parameter == TokenParameter.VIC_ATC) {
                // The MAC is written before the counter, covering the new ATC and the currently
                // stored TC.
                storeAuthentication(value, storage.read(TokenParameter.VIC_TC));
            } else if (parameter == TokenParameter.VIC_TC) {
                storeAuthentication(storage.read(TokenParameter.VIC_ATC), value);
            }
        }
        valueStore.put2(parameter, value);
    }
    
    @Override
    public byte[] read(TokenParameter parameter) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // The value is read before verification but is only returned if verification passes.
        byte[] value = this.storage.read(parameter);
        if (isVicAttribute(parameter)) {
            verifyAuthentication();
        }
        return value;
    }

}
