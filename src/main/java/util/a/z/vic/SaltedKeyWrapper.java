package util.a.z.vic;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.checks.ByteStrings;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.crypto2.CryptoUtil;
import util.crypto2.HmacAlgorithm;
import util.crypto2.Pbkdf2;
import util.provisioning.ProtocolFactory;
import util.random.SecureRandomSource;

/**
 * Key wrapper algorithm that needs only MAC primitive. The key used for the MAC is derived from the
 * secret and the salt.
 * <p>
 * Wrap truncates the MAC to the output length. Unwrap pads the input with random bytes to a multiple
 * of the MAC length when the output length is not such a multiple.
 */
public class SaltedKeyWrapper implements BlockCipher {

    private final byte[] salt;
    private SecureRandomSource randomSource;
    private final byte macLength;
    private final int outputLength;

    /**
     * Creates salted key wrapper with token parameters; the output length is the stored key size.
     *
     * @param macIndex - value mapped to the MAC length by {@link ProtocolFactory#mapByte(byte)}
     */
    public SaltedKeyWrapper(final TokenReader credentials, final SecureRandomSource randomSource,
        final int macIndex) throws IdpStorageException, PasswordManagerException,
        DeviceFingerprintException {
        this(credentials.read(TokenParameter.KEK_SALT), randomSource, macIndex,
            credentials.read(TokenParameter.KEY_SIZE)[0]);
    }

    /**
     * Creates salted key wrapper with token parameters.
     *
     * @param macIndex - value mapped to the MAC length by {@link ProtocolFactory#mapByte(byte)}
     */
    public SaltedKeyWrapper(final TokenReader credentials, final SecureRandomSource randomSource,
        final int macIndex, final int outputLength) throws IdpStorageException,
        PasswordManagerException,
        DeviceFingerprintException {
        this(credentials.read(TokenParameter.KEK_SALT), randomSource, macIndex, outputLength);
    }

    /**
     * Creates salted key wrapper with parameters defined as constructor arguments.
     *
     * @param macIndex - value mapped to the MAC length by {@link ProtocolFactory#mapByte(byte)}
     */
    public SaltedKeyWrapper(final byte[] salt, final SecureRandomSource randomSource,
        final int macIndex, final int outputLength) {
        this.salt = salt;
        this.randomSource = randomSource;
        this.macLength = ProtocolFactory.mapByte((byte) macIndex);
        this.outputLength = outputLength;
    }

    private byte[] deriveMacKey(final byte[] secret) {
        return Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256, secret, salt,
            3, macLength);
    }

    @Override
    public byte[] encryptBlock(final byte[] buffer, final byte[] secret) {
        // wrap uses an all-zero IV
        return wrapWithIv(buffer, secret, new byte[macLength]);
    }

    /**
     * Wraps the buffer with the given IV. The buffer is cleared afterwards.
     *
     * @param iv     IV of exactly the MAC length
     */
    public byte[] wrapWithIv(final byte[] buffer, final byte[] secret, final byte[] iv) {
        byte[] mac = null, macKey = null;
        if (iv == null) {
            throw new IllegalArgumentException(decodeString(13, true, 144, 7, new char[]{}).intern());
        }
        if (iv.length != macLength) {
            throw new IllegalArgumentException(decodeString(31, false, 134, 19, new char[]{}).intern());
        }
        try {
            macKey = deriveMacKey(secret);

            mac = CryptoUtil.macWithIv(buffer, macKey, iv);
            return ByteStrings.copyByteRange(mac, 0, outputLength);
        }
        finally {
            ByteStrings.clearBytes(buffer);
            ByteStrings.clearBytes(macKey);
            ByteStrings.clearBytes(mac);
        }
    }

    @Override
    public byte[] decryptBlock(final byte[] buffer, final byte[] secret) {
        byte[] prematureResult = null;
        byte[] secretBuffer = deriveMacKey(secret);

        try {
            if (outputLength % macLength == 0) {
                prematureResult = buffer.clone();
            }
            else {
                final int paddedLength = outputLength + macLength - outputLength % macLength;
                // random padding behind the copied input
                prematureResult = randomSource.nextBytes(paddedLength);
                System.arraycopy(buffer, 0, prematureResult, 0, buffer.length);
            }
            return CryptoUtil.signWithKey(prematureResult, secretBuffer, new byte[macLength]);
        }
        finally {
            ByteStrings.clearBytes(prematureResult);
            ByteStrings.clearBytes(secretBuffer);
        }
    }

    private static int seedConstant;
    private static int seedState;
    private static int rotationState;
    static {
        initStatics();
        seedState = 0;
        rotationState = 1;
    }

    static void initStatics() {
        seedConstant = 44;
    }

    /**
     * Decodes an embedded string: adds {@code offset} to and subtracts {@link #seedConstant} from each
     * char, rotates the result left by {@code shift} and reverses it if {@code reverse} is set. The
     * static counters are stirred along the way.
     */
    private static String decodeString(int length, boolean reverse, int offset, int shift, char[] data) {
        char[] result = new char[length];
        int counter = seedState + 35;
        rotationState = counter % 128;
        for (int position = 0; position < length; position++) {
            result[position] = (char) (data[position] + offset);
            result[position] -= seedConstant;
            counter = seedState + 91;
            rotationState = counter % 128;
        }
        if (shift > 0) {
            counter = rotationState + 3;
            seedState = counter % 128;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - shift, shift);
            System.arraycopy(copy, shift, result, 0, length - shift);
        }
        if (!reverse) {
            return new String(result);
        }
        counter = seedState + 51;
        rotationState = counter % 128;
        char[] reversed = new char[length];
        boolean updateBeforeFirst = true;
        if (counter % 2 != 0) {
            counter = seedState + 1;
            rotationState = counter % 128;
            updateBeforeFirst = counter % 2 != 0;
        }
        for (int position = 0; position < length; position++) {
            if (position > 0 || updateBeforeFirst) {
                counter = seedState + 47;
                rotationState = counter % 128;
            }
            reversed[position] = result[length - position - 1];
            counter = rotationState + 99;
            seedState = counter % 128;
        }
        return new String(reversed);
    }
}
