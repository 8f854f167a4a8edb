package util.crypto;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.checks.ByteStrings;
import util.crypto2.CryptoUtil;
import util.hex.Hex;
import util.provisioning.ProtocolFactory;
import util.random.SecureRandomSource;
import util.auth.modes.SecureStore;
import util.credential.TokenData;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.a.z.vic.SaltedKeyWrapper;

/**
 * TokenData wrapper that delegates to an underlying TokenData and derives keys
 * from one part of its KEY parameter.
 *
 * The operating mode (0 or 1) selects which part of the KEY blob is used and
 * where the IV comes from.
 */
public class EncryptedKey implements TokenData {
    // Subtracted from every character when decoding strings
    private static int xorKey;

    // State updated by decodeText and getKeyBytes; it does not change any result
    private static int seqHigh;
    private static int seqLow;

    // Passed to the SaltedKeyWrapper
    private SecureRandomSource lock = new SecureRandomSource();

    // IV length; in mode 1 also the IV's offset within the KEY blob
    private static final int tagLength;

    // Mode (0 or 1) that selects the KEY slice and the IV handling
    private final int mode;

    // Half of the source's getCounter() value
    private final int halfBlockSize;

    // Wrapped token data
    private TokenData params;

    // Engine used by getKeyBytes
    private SaltedKeyWrapper engine;

    /**
     * Constructs an EncryptedKey wrapping the given token data.
     *
     * @param tokenData  source TokenData; must have scheme version 2, a getCounter() of 64 and flag 0x40 set
     * @param operatingMode 0 or 1; selects the part of the KEY blob and the IV handling
     */
    public EncryptedKey(TokenData tokenData, int operatingMode)
            throws IdpStorageException,
            PasswordManagerException,
            DeviceFingerprintException {

        // Defensive parameter checks
        if (tokenData == null) {
            throw new IllegalArgumentException(decodeText(23, false, 177, 20, new char[]{}).intern());
        }
        if (operatingMode != 0 && operatingMode != 1) {
            throw new IllegalArgumentException(decodeText(33, false, 171, 2, new char[]{}).intern());
        }

        // Half of the source's getCounter() value
        this.halfBlockSize = tokenData.getCounter() / 2;

        // Enforce supported inputs (scheme version + half size + flag 0x40)
        if (tokenData.getSchemeVersion() != 2
                || halfBlockSize != 32
                || (tokenData.getKeyFlag() & 0x40) != 64) {
            throw new IllegalArgumentException(decodeText(28, true, 178, 15, new char[]{}).intern());
        }

        // Remember state and construct the salted key wrapper
        this.params = tokenData;
        this.mode = operatingMode;
        this.engine = new SaltedKeyWrapper(this.params.getReader(), lock, 3, getCounter());
    }

    /**
     * @return token scheme version (delegated)
     */
    @Override
    public byte getSchemeVersion() throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        return params.getSchemeVersion();
    }

    /**
     * Not supported by this wrapper; always throws IllegalStateException.
     */
    @Override
    public short getShort2() {
        throw new IllegalStateException(decodeText(42, false, 177, 4, new char[]{}).intern());
    }

    /**
     * @return half of the source's getCounter() value
     */
    @Override
    public int getCounter() {
        return halfBlockSize;
    }

    /**
     * @return key flags (delegated)
     */
    @Override
    public byte getKeyFlag() throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        return params.getKeyFlag();
    }

    /**
     * Wraps the given payload using one part of the underlying KEY blob.
     *
     * Modes:
     * - mode 0: first getCounter() bytes of the KEY blob; all-zero IV of tagLength bytes
     * - mode 1: KEY blob from getCounter() on; IV from the KEY blob at [tagLength, 2 * tagLength)
     */
    @Override
    public byte[] getKeyBytes(byte[] payload) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        try {
            TokenReader reader = this.params.getReader();

            if (payload == null) {
                throw new IllegalArgumentException(decodeText(23, false, 177, 20, new char[]{}).intern());
            }

            byte[] keySlice = reader.read(TokenParameter.KEY);
            byte[] keyMaterial = null;
            byte[] iv = null;
            byte[] result = null;

            try {
                switch (mode == 0 ? 0 : 1) {
                    case 0:
                        // Mode 0: secret part comes from the first half of the KEY blob, IV is all zeros
                        keyMaterial = ByteStrings.copyByteRange(keySlice, 0, getCounter());
                        iv = new byte[tagLength];
                        seqLow = (seqHigh + 97) % 128;
                        break;

                    case 1:
                        // Mode 1: secret part comes from the second half, IV from the KEY blob
                        keyMaterial = ByteStrings.copyByteRange(keySlice, getCounter(), keySlice.length);
                        iv = ByteStrings.copyByteRange(keySlice, tagLength, tagLength * 2);
                        seqLow = (seqHigh + 49) % 128;
                        break;
                }

                // The needed parts are copied, so the full KEY blob is wiped before use
                ByteStrings.clearBytes(keySlice);

                // Wrap the provided payload with the salted key wrapper
                result = engine.wrapWithIv(keyMaterial, payload, iv);
                return result;
            } finally {
                // Minimize secret lifetime in memory
                ByteStrings.clearAll(keySlice, iv, keyMaterial);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Not supported by this wrapper; always throws IllegalStateException.
     */
    @Override
    public long getLong2() {
        throw new IllegalStateException(decodeText(42, false, 177, 4, new char[]{}).intern());
    }

    /**
     * Computes a device-specific key:
     * 1) read the secure store entry named by the hex form of the token UUID
     * 2) process it with CryptoUtil using part of the KEY blob and an IV
     *    (mode 0: IV_AWK parameter, mode 1: taken from the KEY blob)
     * 3) return the first getCounter() bytes of the result.
     */
    @Override
    public byte[] getDeviceKey(SecureStore secureStore) throws IdpException {
        byte[] deviceKey = null;

        // Fail fast on null argument
        ByteStrings.requireAllNonNull(secureStore);

        TokenReader reader = this.params.getReader();

        // Buffers to be cleared at the end
        byte[] tokenKey = reader.read(TokenParameter.KEY);
        byte[] uuidBytes = null;
        byte[] iv = null;
        byte[] secret = null;
        byte[] deviceUuidBytes = null;

        try {
            deviceUuidBytes = reader.read(TokenParameter.TOKEN_UUID);

            int kxBitCount = getCounter();

            if (this.mode == 0) {
                // First half of the KEY blob as key; IV from the IV_AWK parameter
                secret = ByteStrings.copyByteRange(tokenKey, 0, kxBitCount);
                iv = reader.read(TokenParameter.IV_AWK);
            } else {
                // Second half of the KEY blob as key; IV from the KEY blob
                secret = ByteStrings.copyByteRange(tokenKey, getCounter(), tokenKey.length);

                iv = ByteStrings.copyByteRange(tokenKey, tagLength, tagLength * 2);
            }

            // Look up the secure store entry named by the hex form of the token UUID
            // and process its bytes with the selected key and IV.
            String tokenUUID = Hex.toHexString(deviceUuidBytes);
            uuidBytes = secureStore.read(tokenUUID).toByteArray();
            deviceKey = CryptoUtil.macWithIv(secret, uuidBytes, iv);

            // Return the first getCounter() bytes
            return ByteStrings.copyByteRange(deviceKey, 0, kxBitCount);
        } finally {
            // Minimize secret lifetime in memory
            ByteStrings.clearBytes(deviceUuidBytes);
            ByteStrings.clearBytes(secret);
            ByteStrings.clearBytes(iv);
            ByteStrings.clearBytes(uuidBytes);
            ByteStrings.clearBytes(deviceKey);
            ByteStrings.clearBytes(tokenKey);
        }
    }

    /**
     * Not supported by this wrapper; always throws IllegalStateException.
     */
    @Override
    public byte getTokenType() {
        throw new IllegalStateException(decodeText(42, false, 177, 4, new char[]{}).intern());
    }

    /**
     * @return key size (delegated)
     */
    @Override
    public int getKeySize() throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        return params.getKeySize();
    }

    /**
     * @return current sequence number (delegated)
     */
    @Override
    public int getSequenceNumber() throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        return params.getSequenceNumber();
    }

    /**
     * Not supported by this wrapper; always throws IllegalStateException.
     */
    @Override
    public byte getAuthFlag() {
        throw new IllegalStateException(decodeText(42, false, 177, 4, new char[]{}).intern());
    }

    /**
     * @return token UUID bytes (delegated)
     */
    @Override
    public byte[] getUuidBytes() throws IdpStorageException,
            PasswordManagerException, DeviceFingerprintException {
        return params.getUuidBytes();
    }

    /**
     * @return underlying TokenReader (delegated)
     */
    @Override
    public TokenReader getReader() throws IdpStorageException,
            PasswordManagerException {
        return params.getReader();
    }

    /**
     * Static initializer for the string decoding key and state.
     */
    static {
        initXorKey();
        seqHigh = 0;
        seqLow = 1;
        tagLength = ProtocolFactory.mapByte((byte) 3);
    }

    static void initXorKey() { xorKey = 81; }

    /**
     * Decodes an obfuscated string: adds offset and subtracts xorKey from each char,
     * rotates the result left by rotation places and, if asked, reverses it.
     */
    private static String decodeText(int length, boolean reverse, int offset, int rotation, char[] encoded) {
        char[] chars = new char[length];
        int state = seqLow + 29;
        seqHigh = state % 128;
        boolean updateFirst = state % 2 == 0;

        for (int index = 0; index < length; index++) {
            if (index > 0 || updateFirst) {
                seqHigh = (seqLow + 105) % 128;
            }
            chars[index] = (char) (encoded[index] + offset);
            chars[index] -= xorKey;
        }

        if (rotation > 0) {
            seqHigh = (seqLow + 111) % 128;
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }

        if (reverse) {
            char[] reversed = new char[length];
            seqHigh = (seqLow + 53) % 128;
            for (int index = 0; index < length; index++) {
                reversed[index] = chars[length - index - 1];
            }
            return new String(reversed);
        }
        return new String(chars);
    }

    /** Rethrows without wrapping, also checked exceptions the signature does not declare. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
