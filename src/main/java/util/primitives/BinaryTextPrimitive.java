/*
 * A length-bounded hidden-text primitive that reports type E1 and binary text format. Input is
 * first checked for byte length against the configured minimum and maximum. It is then wrapped as
 * SecureText and passed to the superclass check. The static decodeString helper builds the
 * exception message texts from stored character arrays, using a key that is set once when the
 * class loads.
 */
package util.primitives;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.HiddenTextPrimitive;

import util.checks.SecureText;
import util.config.LengthBoundedPrimitive;
import util.sdk.core.codec.CharCipher;

/**
 * Hidden text primitive of type E1 in binary text format, limited by a
 * minimum and a maximum input length.
 */
public class BinaryTextPrimitive extends LengthBoundedPrimitive implements
    HiddenTextPrimitive
{
    /**
     * Key passed to CharCipher.decode and mixed into every position in decodeString; initKey sets
     * it in the static initializer, before any message is decoded.
     */
    private static long secretKey;
    private static int slot;
    private static int index;
    static {
        initKey();
        slot = 0;
        index = 1;
    }
    static void initKey() {
        secretKey = -1303720090612697602L;
    }
    // Decodes an obfuscated string constant; the first four chars are the mask.
    private static String decodeString(char[] values) {
        // CharCipher transforms the whole array first; the loop then XORs each char from position
        // 4 onward with one of the first four chars, cycling through them via ind % 4, and with
        // the low 16 bits of (ind - 4) * secretKey; for example, position 6 uses temp[2] and 2 *
        // secretKey.
        char[] temp = CharCipher.decode(secretKey, values);
        int ind = 4;
        slot = (index + 71) % 128;
        while (ind < temp.length) {
            int indInner = ind - 4;
            temp[ind] = (char)(temp[ind] ^ temp[ind % 4] ^ (char)(indInner *
                secretKey));
            ind++;
        }
        // The four leading chars act only as a mask, so the result is four chars shorter than the
        // input array.
        return new String(temp, 4, temp.length - 4);
    }

    public BinaryTextPrimitive(final String value, final int minInputLength,
        final int maxInputLength)
    {
        super(225, value, 0, minInputLength, maxInputLength, Encoding.ISO_8859_15);
    }

    @Override
    public void assertInputData(final SecureString input)
    {
        final byte[] inputArray = input.toByteArray();
        // Byte length is checked before the superclass runs, so an out-of-range input fails with
        // the bound message rather than with a later check.
        this.checkLength(inputArray);
        super.assertInputData(new SecureText(inputArray, false));
    }

    @Override
    public TextPrimitive.TextFormat getTextFormat()
    {
        return TextPrimitive.TextFormat.BINARY;
    }

    private void checkLength(final byte[] input)
    {
        // Both comparisons are strict, so a length exactly equal to a bound passes; each message
        // has the violated limit appended.
        if(input.length < this.getMinimumInputLength()) {
            throw new DsDataFormatException(decodeString(new char[] {}).intern()
                + this.getMinimumInputLength());
        } else
            if(input.length > this.getMaximumInputLength()) {
                throw new DsDataFormatException(decodeString(new char[] {})
                    .intern() + this.getMaximumInputLength());
            }
    }

    @Override
    public Primitive.PrimitiveType getType()
    {
        return Primitive.PrimitiveType.E1;
    }
}
