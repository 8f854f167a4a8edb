/*
 * Holds a piece of text as a table of characters plus a byte array of indices into that table,
 * keeping the indices only in XOR-masked form. The mask comes from the caller or from
 * SecureRandomSource. decodeChars unmasks the indices and looks each one up in the table. toBytes,
 * equals and copy all build on that decoded text. Error messages are rebuilt by decodeString from
 * static tables that initTables fills. wipe clears every buffer the instance owns.
 */
package util.checks;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import util.random.SecureRandomSource;

public class SecureString2 implements Cloneable {
    private static byte[] encodedData;
    private static int charOffset;
    private static short[] shortData;
    private static int dataOffset;
    private static int lengthBias;
    private static int stateA;
    private static int stateB;

    private String charset = null;
    private byte[] maskedBytes = null;
    private byte[] mask = null;
    private char[] chars = null;

    private int length = -1;

    /**
     * Builds a string by starting from charOffset + base and then adding each further table entry,
     * shifted and XORed with key, to the previous character. When offset + lengthBias is -1, the
     * length is instead read from the table at dataOffset + index.
     */
    private static String decodeString(short shift, int base, int offset, byte key, int index) {
        int pos = 1;
        StringBuilder b = new StringBuilder();
        int len = offset + lengthBias;
        // a length of -1 means the real length is stored in the table itself
        boolean lengthInTable = len == -1;
        if (lengthInTable) {
            len = (null != encodedData) ? ((byte) (encodedData[dataOffset + index] + lengthBias)) : ((short) (shortData[dataOffset + index] + lengthBias));
        }
        if (len > 0) {
            int i = dataOffset + (index + len - 2) + (lengthInTable ? 1 : 0);
            char ch = (char) (charOffset + base);
            b.append(ch);
            // every further character adds the next table entry, read backwards, to the previous one
            while (pos < len) {
                if (null != encodedData) {
                    ch += (byte) (encodedData[i--] + shift) ^ key;
                } else {
                    ch += (short) (shortData[i--] + shift) ^ key;
                }
                b.append(ch);
                pos++;
            }
        }
        return b.toString();
    }

    static {
        // Must run before any constructor, because the constructors decode their default values
        // and messages from these tables.
        initTables();
        stateA = 0;
        stateB = 1;
    }

    public SecureString2() {
        this(null, null, null, false, decodeString((short) -80, 53024516, -91, (byte) 0, 1372215378).intern());
    }

    public SecureString2(byte[] bytes, char[] chars, String charset) {
        this(bytes, chars, null, false, charset);
    }

    public SecureString2(byte[] bytes, char[] chars, boolean zeroedOut) {
        this(bytes, chars, null, zeroedOut, decodeString((short) -80, 53024516, -91, (byte) 0, 1372215378).intern());
    }

    public SecureString2(byte[] bytes, char[] chars, boolean zeroedOut, String charset) {
        this(bytes, chars, null, zeroedOut, charset);
    }

    public SecureString2(byte[] bytes, char[] chars, byte[] maskBytes, boolean zeroOut, String charset) {
        if (null == bytes) {
            throw new IllegalArgumentException(decodeString((short) 115, 53024496, -91, (byte) 0, 1372215355).intern());
        }

        if (null == chars) {
            throw new IllegalArgumentException(decodeString((short) 115, 53024496, -91, (byte) 0, 1372215355).intern());
        }

        this.charset = charset;
        // Assigned before newMask is called below, because newMask sizes the fresh mask from this
        // field.
        length = bytes.length;

        // use the given mask only if it is longer than the byte array
        if (null == maskBytes || maskBytes.length <= length) {
            // For example, with 4 input bytes a 4-byte mask is replaced by 4 fresh random bytes,
            // while a 5-byte mask is kept.
            maskBytes = newMask();
        }

        mask = maskBytes;
        // For empty input xorWithMask returns null, so the instance stores no masked bytes and
        // decodeChars later throws.
        maskedBytes = xorWithMask(bytes);
        this.chars = chars.clone();

        if (zeroOut) {
            ByteStrings.clearBytes(bytes);
        }
    }

    static void initTables() {
        charOffset = -53024431;
        dataOffset = -1372215355;
        encodedData = new byte[]{-67,-115,-124,-108,-37,72,-112,-49,57,-110,-114,-115,-102,-117,-48,57,-109,-106,-123,-123,-101,-126,-66,-85,91,55,66,79,-70,-62,-63,-64,-59,2,107,-64,12,113,-67,-76,-60,11,106,-57,6,109,-52,-47,-69,115,114,113,118,-77,28,113,-67,34,110,101,117,-68,27,120,-73,45,91,-127,-117,-73,120,114,124,-127,116,-65,52,114,-125,110,-123,104,-120,105,126,-110};
        lengthBias = 90;
    }

    private byte[] unmaskBytes() {
        return null != maskedBytes && maskedBytes.length > 0 ? xorWithMask(maskedBytes) : null;
    }

    private char[] decodeChars() {
        if (this.chars == null || this.chars.length < 1) {
            throw new NullPointerException(decodeString((short) 67, 53024508, -91, (byte) 0, 1372215383).intern());
        }

        if (maskedBytes == null || maskedBytes.length < 1) {
            throw new NullPointerException(decodeString((short) -110, 53024499, -91, (byte) 0, 1372215403).intern());
        }

        byte[] bytes = this.unmaskBytes();
        // Sized from length rather than from the unmasked array, so after wipe sets length to -1
        // this allocation throws.
        char[] chars = new char[length];
        int maxByteValue = this.chars.length - 1;
        // every unmasked byte is an index into the character table
        for (int i = 0; i < bytes.length; i++) {
            // Example: with a table of {'a','b','c'}, unmasked bytes {2,0} give "ca", while a byte
            // of 3 or a negative byte is rejected.
            if (bytes[i] > maxByteValue || bytes[i] < 0) {
                throw new IndexOutOfBoundsException(decodeString((short) -121, 53024516, -91, (byte) 0, 1372215424).intern());
            }
            chars[i] = this.chars[bytes[i]];
        }
        return chars;
    }

    public void wipe() {
        ByteStrings.clearBytes(maskedBytes);
        ByteStrings.clearBytes(mask);
        ByteStrings.clearChars(chars);
        // A later newMask call then asks for 0 random bytes.
        this.length = -1;
    }

    public byte[] xorWithMask(byte[] bytes) {
        byte[] xorBytes = null;
        if (null != bytes && bytes.length > 0) {
            xorBytes = new byte[bytes.length];

            for (int i = 0; i < bytes.length; i++) {
                // cicle the mask if is shorted than the message
                xorBytes[i] = (byte) (bytes[i] ^ mask[i % mask.length]);
            }
        }

        return xorBytes;
    }


    public SecureText toBytes() {
        CharBuffer cbuf = null;
        ByteBuffer bbuf = null;

        try {
            char[] valC = decodeChars();
            cbuf = CharBuffer.wrap(valC);
            bbuf = Charset.forName(charset).encode(cbuf);
            // Copies only position to limit, because the encoder's backing array can be longer
            // than the encoded content.
            byte[] ret = ByteStrings.copyByteRange(bbuf.array(), bbuf.position(), bbuf.limit());
            return new SecureText(ret, charset, false);
        } finally {
            if (null != cbuf) {
                // cbuf wraps valC directly, so this also zeroes the decoded characters.
                Arrays.fill(cbuf.array(), '\0');
                cbuf.clear();
            }

            if (null != bbuf) {
                Arrays.fill(bbuf.array(), (byte) 0);
                bbuf.clear();
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public byte[] newMask() {
        return new SecureRandomSource().nextBytes(length > 0 ? length : 0);
    }

    public SecureString2 copy() {
        // The bytes are unmasked and zeroedOut is true, so the constructor clears this temporary
        // array after masking it again under a fresh random mask.
        return new SecureString2(
                xorWithMask(maskedBytes)
                , ByteStrings.copyCharRange(chars, 0, chars.length)
                , true
                , charset
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            SecureString2 other = (SecureString2) obj;
            byte[] aVal = null;
            byte[] bVal = null;

            boolean equal;
            try {
                // Compares the charset-encoded text, not the index bytes. Two instances whose
                // tables and indices differ but whose decoded text matches are therefore equal.
                aVal = this.toBytes().toByteArray();
                bVal = other.toBytes().toByteArray();
                equal = Arrays.equals(aVal, bVal);
            } finally {
                ByteStrings.clearAll(aVal, bVal);
            }

            return equal;
        }
    }

    @Override
    public int hashCode() {
        byte[] unmasked = null;
        int hash;
        try {
            unmasked = unmaskBytes();
            // Hashes the unmasked index bytes. For null, Arrays.hashCode gives 0, so the result is
            // 31.
            hash = Arrays.hashCode(unmasked);
        } finally {
            ByteStrings.clearBytes(unmasked);
        }

        return 31 + hash;
    }
}
