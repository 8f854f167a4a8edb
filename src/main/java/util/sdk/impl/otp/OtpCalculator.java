package util.sdk.impl.otp;

import com.welrotec.idp.mobile.core.IdpException;

import util.auth.modes.SecureAuthInput;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.scramble.PinScrambler;
import util.sdk.impl.cipher.CharCipher;
import util.crypto2.CryptoUtil;

/**
 * A helper class for generating OTP values.
 *
 */
public final class OtpCalculator {

    /**
     * Generates a new OTP from the token's event counter and advances the counter.
     *
     * @param token The token on which to base the response.
     * @param tokenBuilder An instance of a class capable of updating token data.
     * @param userPin The user's PIN input.
     * @param otpType The algorithm selector (1, 2 or 3).
     * @param digits The amount of digits to return from the OTP generated.
     * @return The generated OTP value for the given digit amount as an array of bytes.
     */
    public static byte[] generateOtp(
        final TokenData token,
        final TokenBuilder tokenBuilder,
        final SecureAuthInput userPin,
        final int otpType,
        final int digits
    ) throws WrappedException, IdpException
    {
        byte[] unscrambledPin = null;
        byte[] eventCount = null;
        byte[] result;
        try {
            // Get the unscrambled PIN for this key.
            unscrambledPin = PinScrambler.loadSecret(userPin, token);

            // Event counter taken from the key's dynamic parameter.
            eventCount = ByteStrings.longToBytes(token.getLong2());

            // Generate the authentication data.
            result = computeOtp(unscrambledPin, eventCount, otpType, digits);

            // Update the 'dynamic parameter' for the event counter.
            tokenBuilder.setLong(token.getLong2() + 1L);
        } finally {
            ByteStrings.clearBytes(unscrambledPin);
            ByteStrings.clearBytes(eventCount);
        }

        return result;
    }

    /**
     * Generates an OTP for the given timesteps from the unscrambled userPin.
     *
     * @param token      The current token being processed.
     * @param userPin    The candidate PIN to use.
     * @param otpType    The algorithm selector (1, 2 or 3).
     * @param digits     The number of digits for truncation.
     * @param timesteps  The given timesteps to generate OTP for, 8 bytes long.
     *
     * @return A byte array of the OTP value.
     * @throws WrappedException
     */
    public static byte[] generateOtpForTimesteps(
        final TokenData token,
        final SecureAuthInput userPin,
        final int otpType,
        final int digits,
        final byte [] timesteps
    ) throws WrappedException, IdpException
    {
        if (timesteps == null) {
            throw new IllegalArgumentException(
                decodeString(new char[]{}).intern()
            );
        }

        if (timesteps.length != 8) {
            throw new IllegalArgumentException(
                "Unexpected timesteps length " + timesteps.length
            );
        }

        byte[] unscrambledPin = null;

        try {
            // Get the unscrambled PIN for this key.
            unscrambledPin = PinScrambler.loadSecret(userPin, token);
            // Generate the authentication data.
            return computeOtp(unscrambledPin, timesteps, otpType, digits);
        } finally {
            ByteStrings.clearBytes(unscrambledPin);
        }
    }


    /**
     * Generates a keyed hash of the unscrambledPin and the currentTimewindow using the
     * key-hash algorithm selected by {@code otpType} and truncates the result.
     *
     * @param unscrambledPin The unscrambled user PIN to use.
     * @param currentTimeWindow The updated time window parameter.
     * @param otpType The algorithm selector (1, 2 or 3).
     * @param digits The number of digits to truncate to.
     * @return A byte[] containing the OTP.
     */
    protected static byte[] computeOtp(
        final byte[] unscrambledPin,
        final byte[] currentTimeWindow,
        final int otpType,
        final int digits
    )
    {
        byte[] digest;

        // Generate keyed hash based on the selected key algorithm.
        switch (otpType) {
            case 1:
                digest = CryptoUtil.computeMac(decodeString(new char[]{}).intern(),
                    unscrambledPin,
                    currentTimeWindow
                );
                break;
            case 2:
                digest = CryptoUtil.computeMac(decodeString(new char[]{}).intern(),
                    unscrambledPin,
                    currentTimeWindow
                );
                break;
            case 3:
                digest = CryptoUtil.computeMac(decodeString(new char[]{}).intern(),
                    unscrambledPin,
                    currentTimeWindow
                );
                break;
            default:
                throw new IllegalArgumentException(
                    decodeString(new char[]{}).intern()
                );
        }

        try {
            return dynamicTruncate(digest, digits);
        } finally {
            //Clear the digest
            ByteStrings.clearBytes(digest);
        }
    }

    /**
     * Dynamically truncates the given digest.
     *
     * @param sha1Digest The input to truncate.
     * @param digits The number of digits to truncate to.
     * @return the truncated result as a byte[].
     */
    protected static byte[] dynamicTruncate(
        final byte[] sha1Digest,
        final int digits
    )
    {
        final int mask = 0xf;
        // Take the last byte in the digest and mask it with 0xF to find the starting byte
        // offset of the next 4 bytes, as an int.
        final int offset = sha1Digest[sha1Digest.length - 1] & mask;
        final int b0 = (sha1Digest[offset] & 0x007f) << 8 * 3;
        final int b1 = (sha1Digest[offset + 1] & 0x00ff) << 8 * 2;
        final int b2 = (sha1Digest[offset + 2] & 0x00ff) << 8 * 1;
        final int b3 = (sha1Digest[offset + 3] & 0x00ff) << 8 * 0;

        final int count = b0 | b1 | b2 | b3;

        return ByteStrings.toDigits(count, digits);
    }

    private static String decodeString (char[] stringChars) {

        char[] chars = CharCipher.decrypt(xorKey, stringChars);
        // The first four chars form the key for the rest.
        for (int i = 4; i < chars.length; i++) {
            chars[i] = (char) (int) (chars[i] ^ chars[i % 4] ^ (i - 4) * xorKey);
        }
        return new String(chars, 4, chars.length - 4);
    }

    private static long xorKey;

    static {

        initXorKey ();
    }

    static void initXorKey () {

        xorKey            = -559377149134184164L;
    }
}
