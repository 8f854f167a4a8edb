package com.welrotec.idp.mobile.otp.util;

import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.util.SecureString;

import util.checks.ByteStrings;
import util.sdk.internal.cipher.CharCipher;
import util.crypto2.HexUtils;
import util.scramble.PinScrambler;

public final class OtpTools
{
    private static long key;

    static
    {
        initKey();
    }

	private OtpTools() {
	}

    // Decodes an obfuscated string: the first four decrypted chars mask the rest, which is the text.
    private static String decode(char[] encoded)
    {
        char[] code = CharCipher.decrypt(key, encoded);
        for (int i = 4; i < code.length; i++)
            code[i] = (char) (code[i] ^ code[i % 4] ^ (i - 4) * key);
        return new String(code, 4, code.length - 4);
    }

    static void initKey()
    {
        key = -928197022129988368L;
    }

    /**
     * Format the OTP in CAP format.
     *
     * @param format of the OTP
     * @param otp    to format
     * @return {@link SecureString} of formatted OTP
     */

    public static SecureString formatOtp(FormatType format, SecureString otp) {
        ByteStrings.requireNotNull(format, decode(new char[]{}).intern());
        ByteStrings.requireNotNull(otp, decode(new char[]{}).intern());

        byte[] signature = null;
        byte[] temp = null;
        try {
            switch (format) {
            case CAP:
                String spaces = "";
                String lower = "XX";
                String words = "XXX";
                String upper = "XXXX";
                String product = "XXXXXXXXXXX";
                String quantity = "XXXXXXXXXXXX";


                String[] CAP = {
                    spaces,
                    lower,
                    words,
                    upper,
                    spaces,
                    spaces,
                    spaces,
                    spaces,
                    spaces,
                    spaces,
                    product,
                    quantity };


                signature = otp.toByteArray();
                if (!HexUtils.isDigits(signature))
                    throw new IllegalArgumentException(decode(new char[]{}).intern());

                if (signature.length > CAP.length) {
                    // too long for any CAP pattern: the OTP is returned unformatted
                    break;
                }

                // the pattern is chosen by the OTP length
                String spec = CAP[signature.length - 1];

                temp = new byte[spec.length()];
                int signatureIndex = 0;
                for (int index = 0; index < spec.length(); index++) {
                    // mask for CAP
                    if (spec.charAt(index) == 'X')
                        temp[index] = signature[signatureIndex++];
                    else
                        // an empty space
                        temp[index] = 0x20;
                }

                otp = IdpCore.getInstance().getSecureContainerFactory().fromByteArray(temp, false);


                break;
            default:
                throw new IllegalArgumentException(decode(new char[]{}).intern());

            }
        } finally {
            ByteStrings.clearBytes(signature);
            ByteStrings.clearBytes(temp);
        }

        return otp;
    }

    /**
     * Pad the OTP with zeros up to the target OTP length
     *
     * @param otp             unpadded OTP
     * @param targetOtpLength desired OTP length
     * @return padded SecureString with zeros if required
     */
    public static SecureString padOtpWithZero(SecureString otp, int targetOtpLength) {
        ByteStrings.requireNotNull(otp, decode(new char[]{}).intern());

        return PinScrambler.padToLength(otp, targetOtpLength);
    }

    /**
     * Scramble the digits using the supplied method.
     *
     * @param method which Shuffling method to use
     * @param otp    unscrambled OTP
     * @return scrambled OTP
     */
    public static SecureString scrambleOtp(ScrambleType method, SecureString otp) {
        return PinScrambler.scrambleDigits(method, otp);
    }

    // Types of OTP Formatting
    public enum FormatType {CAP}

    // Types of OTP Scrambling
    public enum ScrambleType {VAS}

}
