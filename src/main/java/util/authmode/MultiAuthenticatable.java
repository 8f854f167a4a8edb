/*
 * Adapts the Authenticatable contract so that extra authentication modes are turned on, off and
 * listed against the device's UUID bytes read from the token storage. Each operation reads those
 * bytes, converts them to hex and passes the hex to a mode's authenticate, cancel or verifier
 * call. It then clears the byte array in a finally block, whether or not the call throws.
 * Activating, deactivating and listing extra modes depend on isMultiAuthModeEnabled, while the PIN
 * mode is treated as permanently active and cannot be deactivated. Modes other than the PIN mode
 * are cast to ModeDescriptor, so callers must pass descriptors.
 */
package util.authmode;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthMode;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.auth.modes.ModeDescriptor;
import util.auth.modes.ModeRegistry;
import util.checks.ByteStrings;
import util.cipher.CharCipher;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.hex.Hex;
import util.pin.PinAuthProvider;
import util.scramble.PinScrambler;

public class MultiAuthenticatable implements Authenticatable {
    /**
     * Key shared by every decode call, set once by the static initializer below.
     */
    private static long stringKey;
    private TokenData secureStorage;

    static {
        // Runs at class load, so the key is in place before any method can call decode.
        initStringKey();
    }

    static void initStringKey() {
        stringKey = -6210081180771316450L;
    }

    // The first four chars of the decrypted data are a mask; the text follows them.
    private static String decode(char[] data) {
        char[] chars = CharCipher.decrypt(stringKey, data);
        for (int i = 4; i < chars.length; i++) {
            // The XOR result is a long, and the two casts keep only its low 16 bits as the decoded
            // char; the (i - 4) factor changes the key term at each offset after the mask.
            chars[i] = (char) (int) (chars[i] ^ chars[i % 4] ^ (i - 4) * stringKey);
        }
        return new String(chars, 4, chars.length - 4);
    }

    public MultiAuthenticatable(TokenData secureStorage, TokenBuilder multiAuthInitializer) {
        ByteStrings.requireAllNonNull(secureStorage);
        ByteStrings.requireAllNonNull(multiAuthInitializer);
        // This storage is the only source of the UUID bytes that every method below reads.
        this.secureStorage = secureStorage;
    }

    @Override
    public void activateAuthMode(AuthMode mode, AuthInput input) throws IdpStorageException, IdpAuthException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(mode);
        ByteStrings.requireAllNonNull(input);
        // Disabled multi-auth ends in IllegalStateException. An already active mode ends in
        // IdpAuthException 6002, and that includes the PIN mode, because isAuthModeActive always
        // reports it active.
        if (isMultiAuthModeEnabled()) {
            if (!isAuthModeActive(mode)) {
                byte[] keyBytes = null;
                try {
                    keyBytes = secureStorage.getUuidBytes();
                    ((ModeDescriptor) mode).authenticate(Hex.toHexString(keyBytes), input);
                    return;
                } finally {
                    // Runs on success and on failure alike, so the UUID bytes are cleared either
                    // way; keyBytes is still null if the storage read itself threw.
                    ByteStrings.clearBytes(keyBytes);
                }
            }
            throw new IdpAuthException(6002, decode(new char[]{}).intern());
        }
        throw new IllegalStateException(decode(new char[]{}).intern());
    }

    @Override
    public void deactivateAuthMode(AuthMode mode) throws IdpStorageException, IdpAuthException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(mode);
        if (isMultiAuthModeEnabled()) {
            // The PIN mode is rejected before the active check, so it can never be deactivated;
            // any other inactive mode gets IdpAuthException 6003.
            if (mode instanceof PinAuthMode) {
                throw new IllegalStateException(decode(new char[]{}).intern());
            } else if (isAuthModeActive(mode)) {
                byte[] keyBytes = null;
                try {
                    keyBytes = secureStorage.getUuidBytes();
                    ((ModeDescriptor) mode).cancel(Hex.toHexString(keyBytes));
                    return;
                } finally {
                    ByteStrings.clearBytes(keyBytes);
                }
            }
            throw new IdpAuthException(6003, decode(new char[]{}).intern());
        }
        throw new IllegalStateException(decode(new char[]{}).intern());
    }

    @Override
    public Set<AuthMode> getActivatedModes() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpAuthException {
        Set<AuthMode> authModes = new HashSet<>();
        // The PIN entry is added unconditionally, so the result is never empty, even when
        // multi-auth is disabled.
        authModes.add(new PinAuthProvider());
        List<ModeDescriptor> modes = ModeRegistry.getModes();
        if (isMultiAuthModeEnabled()) {
            byte[] keyBytes = null;
            try {
                keyBytes = secureStorage.getUuidBytes();
                for (ModeDescriptor desc : modes) {
                    // A registry mode counts as activated only when its verifier accepts the hex
                    // form of the UUID.
                    if (desc.getVerifier().verify(Hex.toHexString(keyBytes))) {
                        authModes.add(desc);
                    }
                }
            } finally {
                ByteStrings.clearBytes(keyBytes);
            }
        }
        return authModes;
    }

    @Override
    public String getUUID() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] keyBytes = null;
        try {
            keyBytes = secureStorage.getUuidBytes();
            // Null or empty storage bytes are an error here, whereas isAuthModeActive reports
            // false for the same case.
            if (keyBytes != null && keyBytes.length > 0) {
                return Hex.toHexString(keyBytes);
            }
            throw new IllegalArgumentException(decode(new char[]{}).intern());
        } finally {
            ByteStrings.clearBytes(keyBytes);
        }
    }

    @Override
    public boolean isAuthModeActive(AuthMode mode) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpAuthException {
        ByteStrings.requireAllNonNull(mode);
        if (mode instanceof PinAuthMode) {
            return true;
        }
        boolean activated = false;
        byte[] keyBytes = null;
        try {
            keyBytes = secureStorage.getUuidBytes();
            // Without UUID bytes no extra mode can be verified, so activated stays false.
            if (keyBytes != null && keyBytes.length > 0) {
                activated = ((ModeDescriptor) mode).getVerifier().verify(Hex.toHexString(keyBytes));
            }
        } finally {
            ByteStrings.clearBytes(keyBytes);
        }
        return activated;
    }

    @Override
    public boolean isMultiAuthModeEnabled() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Whether multi-auth is enabled depends only on PinScrambler finding content in the
        // storage.
        return PinScrambler.hasContent(secureStorage);
    }
}
