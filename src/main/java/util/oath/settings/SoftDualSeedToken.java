package util.oath.settings;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.oath.soft.DualSeedSoftOathToken;

import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.crypto.EncryptedKey;

/**
 * The Implementation of SoftDualSeedOathToken
 *
 */
public class SoftDualSeedToken
    extends SoftOathTokenImpl
    implements DualSeedSoftOathToken {

    /** The selected seed. */
    private TokenData seed;

    /**
     * Class Constructor.
     *
     * @param label The ID of token to build.
     * @param dat A TokenData token to initialise the default seed with.
     * @param builder The token builder.
     * @throws IdpStorageException,PasswordManagerException,DeviceFingerprintException
     */
    public SoftDualSeedToken(
            final String label,
            TokenData dat,
            TokenBuilder builder)
        throws IdpStorageException, PasswordManagerException, DeviceFingerprintException
    {

        super(label, dat, builder);

        // Check that the given token data carries the dual-seed flag.
        if ((dat.getKeyFlag() & SOFT_DUAL_SEED_KEY_MASK) != SOFT_DUAL_SEED_KEY_MASK) {
            throw new IllegalStateException(
                    decodeString(new int[] {},
                        new byte[] {}, false).intern());
        }
        return;
    }


    @Override
    public TokenData getTokenData()
    {
        // Selected key has not yet been set.
        if (seed == null) {
            throw new IllegalStateException(
                    decodeString(new int[] {},
                        new byte[] {}, false).intern());
        }

        return seed;
    };

    @Override
    public void selectKey(int keyIndex)
        throws IdpStorageException, PasswordManagerException, DeviceFingerprintException
    {
        // Check that the given key selection index is valid.
        if (keyIndex < 0 || keyIndex > 1) {
            throw new IllegalArgumentException(
                    decodeString(new int[] {}, new byte[] {}, false).intern());
        }

        // Check that the key selection has not happened already.
        if (seed != null) {
            throw new IllegalStateException(
                    decodeString(new int[] {}, new byte[] {}, true).intern());
        }

        this.seed = new EncryptedKey(super.getTokenData(), keyIndex);
        return;
    }

    /** Flag bit marking a dual-seed token in the key flags. */
    private static final int SOFT_DUAL_SEED_KEY_MASK = 64;

    private static String decodeString (int [] params, byte [] flags, boolean reverse) {
        int startIndex = params[0];
        int length = params[1];
        int offset = params[2];
        int rotateSize = params[3];
        char[] sourceArray = decodeTable;
        char[] decodedString = new char[length];
        System.arraycopy (sourceArray, startIndex, decodedString, 0, length);

        // Expand each char by one bit taken from the flags and undo the running difference.
        if (flags != null) {
            char[] expanded = new char[length];
            char prevChar = 0;
            for (int i = 0; i < length; i++) {
                if (flags[i] == 1) {
                    expanded[i] = (char) ((decodedString[i] << 1) + 1 - prevChar);
                } else {
                    expanded[i] = (char) ((decodedString[i] << 1) - prevChar);
                }
                prevChar = expanded[i];
            }
            decodedString = expanded;
        }

        // Rotate the array if required
        if (rotateSize > 0) {
            char[] tmpArr = new char[length];
            System.arraycopy (decodedString, 0, tmpArr, 0, length);
            System.arraycopy (tmpArr, 0, decodedString, length - rotateSize, rotateSize);
            System.arraycopy (tmpArr, rotateSize, decodedString, 0, length - rotateSize);
        }

        // Reverse the array if required
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = decodedString[length - i - 1];
            }
            decodedString = reversed;
        }

        // Remove the offset from every char
        if (offset > 0) {
            for (int i = 0; i < length; i++) {
                decodedString[i] -= offset;
            }
        }

        return new String (decodedString);
    }

    static char[] decodeTable;

    static {
        initDecodeTable ();
    }

    static void initDecodeTable () {
        decodeTable = new char[] {};
    }
}
