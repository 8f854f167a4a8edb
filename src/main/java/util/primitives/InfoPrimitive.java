/*
 * An information primitive that reports type IMD and refuses to encode anything. It stores the
 * encoding byte and value through the superclass and prefixes the superclass description. The
 * message of the refusal exception comes from decodeWithShift. That method maps character pairs
 * through a square grid, whose table and side length are static fields filled in the static
 * initializer. Each pair is handled by one of four cases: identical chars, same column, same row,
 * or neither.
 */
package util.primitives;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.InformationPrimitive;

import util.config.AbstractPrimitive;
import util.sdk.core.codec.CharMath;

/**
 * Information primitive of type IMD; it carries no input data, so encoding
 * is not supported.
 */
public class InfoPrimitive extends AbstractPrimitive implements
    InformationPrimitive
{
    /**
     * Lookup table read at positions computed by CharMath.indexOf(row, col, gridSize); initTables
     * fills it before any decode runs.
     */
    private static char[] alphabet;
    /**
     * Side length of the square grid, passed as size to every CharMath call.
     */
    private static char gridSize;
    private static int slot;
    private static int index;
    static {
        initTables();
        slot = 0;
        index = 1;
    }
    static void initTables() {
        gridSize = 5;
        alphabet = new char[] {};
    }
    // Decodes an obfuscated string constant pair by pair over a character grid.
    private static String decodeWithShift(char[] values, int length, byte shift) {
        char[] table = alphabet;
        char size = gridSize;
        char[] temp = new char[length];
        // With an odd length, the last char is decoded alone by subtracting shift, and length
        // drops by one so the pair loop sees an even count; --length is evaluated before
        // values[length], so both refer to the same last slot, e.g. length 57 gives temp[56] =
        // values[56] - 39 and pairs over 0..55.
        if (length % 2 != 0) {
            index = (slot + 115) % 128;
            if ((slot + 115) % 2 == 0) {
            }
            temp[--length] = (char)(values[length] - shift);
        }
        if (length > 1) {
            slot = (index + 25) % 128;
            int ind = 0;
            while (ind < length) {
                char ch1 = values[ind];
                char ch2 = values[ind + 1];
                // An identical pair gets no grid lookup and is only shifted down; shift is applied
                // only here and to an odd trailing char, never to grid results.
                if (ch1 == ch2) {
                    temp[ind] = (char)(ch1 - shift);
                    temp[ind + 1] = (char)(ch2 - shift);
                    ind += 2;
                    slot = (index + 101) % 128;
                    continue;
                }
                int row1 = CharMath.rowOf(ch1, size);
                int col1 = CharMath.columnOf(ch1, size);
                int row2 = CharMath.rowOf(ch2, size);
                int col2 = CharMath.columnOf(ch2, size);
                int step;
                // Same column: each char's row is advanced by CharMath.next and the table is read
                // at the new row, same column.
                if (col1 == col2) {
                    // same column: move to the next row
                    slot = (index + 117) % 128;
                    if ((index + 117) % 2 != 0) {
                    }
                    int nextRow1 = CharMath.next(row1, size);
                    int nextRow2 = CharMath.next(row2, size);
                    int pos1 = CharMath.indexOf(nextRow1, col1, size);
                    int pos2 = CharMath.indexOf(nextRow2, col2, size);
                    temp[ind] = table[pos1];
                    temp[ind + 1] = table[pos2];
                    step = index + 67;
                    slot = step % 128;
                    ind += 2;
                    if (step % 2 == 0) {
                        slot = (index + 101) % 128;
                    }
                    continue;
                }
                // Same row: columns advance instead; row1 and row2 are reused to hold the
                // resulting table positions.
                if (row1 == row2) {
                    // same row: move to the next column
                    index = (slot + 61) % 128;
                    if ((slot + 61) % 2 == 0) {
                    }
                    col1 = CharMath.next(col1, size);
                    col2 = CharMath.next(col2, size);
                    row1 = CharMath.indexOf(row1, col1, size);
                    row2 = CharMath.indexOf(row2, col2, size);
                    temp[ind] = table[row1];
                    temp[ind + 1] = table[row2];
                    step = index + 79;
                    slot = step % 128;
                    ind += 2;
                    if (step % 2 == 0) {
                        slot = (index + 101) % 128;
                    }
                    continue;
                }
                // different row and column: swap the columns
                int tempA = CharMath.indexOf(row1, col2, size);
                int tempB = CharMath.indexOf(row2, col1, size);
                temp[ind] = table[tempA];
                temp[ind + 1] = table[tempB];
                step = slot + 101;
                index = step % 128;
                ind += 2;
                if (step % 2 != 0) {
                    slot = (index + 101) % 128;
                }
            }
        }
        return new String(temp);
    }

    /**
     * Constructs new instance of InformationPrimitve
     */
    public InfoPrimitive(final int encodingByte, final String value)
    {
        super(encodingByte, value);
    }

    @Override
    public final byte[] encode(final SecureString plainText)
    {
        // Encoding is never supported here, so every call throws; the message is decoded with a
        // fixed length of 57 and a shift of 39.
        throw new IllegalStateException(decodeWithShift(new char[] {}, 57, (byte)39).intern());
    }

    @Override
    public String getDescription()
    {
        // Prefix marks the description as coming from this primitive type.
        return "InformationPrimitive - " + super.getDescription();
    }

    @Override
    public Primitive.PrimitiveType getType()
    {
        return Primitive.PrimitiveType.IMD;
    }
}
