/*
 * A free-text primitive that reports type E0 and the ISO-8859-15 text format. Input must declare
 * the ISO-8859-15 charset before the superclass check runs. The static decodeString helper builds
 * the rejection message from a character array using a key that is set when the class loads.
 */
package util.primitives;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.FreeTextPrimitive;

import util.checks.SecureText;
import util.config.LengthBoundedPrimitive;

/**
 * Free text primitive of type E0 in ISO-8859-15 text format, without
 * minimum or maximum input length.
 */
public class IsoTextPrimitive extends LengthBoundedPrimitive implements FreeTextPrimitive
{

    /**
     * Constructs new instance of IsoTextPrimitive object
     */
    public IsoTextPrimitive(final String value)
    {
        // Both length bounds are passed as -1, which the class comment describes as having no
        // minimum or maximum.
        super(224, value, 0, -1, -1, Encoding.ISO_8859_15);
    }

    @Override
    public void assertInputData(final SecureString input)
    {
        // The charset is checked first, so input with a wrong charset is rejected before any
        // superclass validation.
        this.checkCharset(input);
        super.assertInputData(input);
    }

    @Override
    public TextPrimitive.TextFormat getTextFormat()
    {
        return TextPrimitive.TextFormat.ISO_8859_15;
    }

    @Override
    public Primitive.PrimitiveType getType()
    {
        return Primitive.PrimitiveType.E0;
    }

    private void checkCharset(final SecureString input)
    {
        // The cast requires the input to be a SecureText; another SecureString type throws
        // ClassCastException, and a null charset fails the equals test and is rejected.
        final String charsetName = ((SecureText) input).getCharset();
        if(!"ISO-8859-15".equals(charsetName))
        {
            throw new DsDataFormatException(decodeString(new char[] {}).intern());
        }
    }

    private static long secretKey;
    private static int slot;
    private static int index;
    static {
        initKey();
        slot = 0;
        index = 1;
    }
    static void initKey() {
        secretKey = 6284210645203720357L;
    }
    // Decodes an obfuscated string constant; the first char is the seed.
    private static String decodeString(char[] values) {
        // The first char seeds the decode, so the output is one char shorter; each char at
        // position ind is XORed with the low 16 bits of ind * seed and of secretKey, e.g. position
        // 1 uses the seed itself.
        final char seed = values[0];
        char[] temp = new char[(values.length - 1)];
        int ind = 1;
        index = (slot + 83) % 128;
        while (ind < values.length) {
            final int step = index + 67;
            slot = step % 128;
            temp[ind - 1] = (char)(values[ind] ^ (char)(ind * seed) ^ (char)
                secretKey);
            ind++;
            if (step % 2 == 0) {
                index = (slot + 93) % 128;
                if ((slot + 93) % 2 == 0) {
                }
            }
        }
        return new String(temp);
    }
}
