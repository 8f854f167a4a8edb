/*
 * Maps an encryption name to a KeyDeriver. The single supported name comes from decode;
 * getAllNames and getDefaultName return it as SecureText, and create accepts it ignoring case and
 * returns a new Base64Cipher, rejecting anything else with DskppException code 1. decode relies on
 * key and alphabet, set by initConstants in the static initializer, and on CharMath for grid rows,
 * columns and rotation.
 */
package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.core.secure.cipher.CharMath;
import util.provisioning.dskpp.error.DskppException;
import util.checks.SecureText;

/**
 * Creates KeyDeriver objects for the supported encryption name.
 * This class is package private.
 */
class EncryptionFactory {
    static {
        // Must run before decode is used, since decode reads key and alphabet.
        initConstants();
    }

    public static SecureString[] getAllNames() {
        // Returns a one-element array holding the same name as getDefaultName.
        return new SecureString[] {new SecureText(decode(new char[] {}, 40, (byte) 100).intern())};
    }

    public static SecureString getDefaultName() {
        return new SecureText(decode(new char[] {}, 40, (byte) 100).intern());
    }

    public static KeyDeriver create(String name) throws DskppException {
        // A null name throws NullPointerException here instead of DskppException.
        if (!name.equalsIgnoreCase(decode(new char[] {}, 40, (byte) 100).intern())) {
            throw new DskppException(1, "" + name + "\" is not supported by EncryptionFactory.");
        }
        Base64Cipher cipher;
        try {
            cipher = new Base64Cipher();
        } catch (Exception exception) {
            throw new DskppException(1, "" + name + "\" is not supported by EncryptionFactory.");
        }
        counter = (sequence + 27) % 128;
        return cipher;
    }

    static void initConstants() {
        key = 6;
        alphabet = new char[] {};
    }

    /**
     * Decodes an obfuscated constant: an odd trailing character is shifted back,
     * the remaining pairs are mapped back through the alphabet grid.
     */
    private static String decode(char[] in, int len, byte beta) {
        // Local copies keep the pair loop reading the static table and key once.
        char[] alphabet = EncryptionFactory.alphabet;
        char key = EncryptionFactory.key;
        char[] buf = new char[len];

        // With odd len the last character is shifted back by beta alone; len 5 gives pairs (0,1)
        // and (2,3) plus character 4.
        if (len % 2 != 0) {
            len--;
            buf[len] = (char) (in[len] - beta);
            sequence = (counter + 57) % 128;
        }

        for (int i = 0; i < len; i += 2) {
            char char1 = in[i], char2 = in[i + 1];
            // Equal characters in a pair are each shifted back by beta instead of using the grid.
            if (char1 != char2) {

                int row1 = CharMath.rowOf(char1, key), col1 = CharMath.columnOf(char1, key),
                        row2 = CharMath.rowOf(char2, key), col2 = CharMath.columnOf(char2, key);
                if (col1 != col2) {

                    // Same row with different columns: each column is rotated within that row.
                    if (row1 == row2) {
                        sequence = (counter + 101) % 128;
                        int r1rot = CharMath.rotate(col1, key), r2rot = CharMath.rotate(col2, key),
                                newIdx1 = CharMath.indexAt(row1, r1rot, key),
                                newIdx2 = CharMath.indexAt(row2, r2rot, key);
                        buf[i] = alphabet[newIdx1];
                        buf[i + 1] = alphabet[newIdx2];

                        counter = (sequence + 9) % 128;
                    } else {

                        // Different row and column: columns are swapped, so (0,2) and (3,4) map to
                        // grid cells (0,4) and (3,2).
                        int newIdx1 = CharMath.indexAt(row1, col2, key),
                                newIdx2 = CharMath.indexAt(row2, col1, key);
                        buf[i] = alphabet[newIdx1];
                        buf[i + 1] = alphabet[newIdx2];
                    }
                } else {

                    // Same column: each row is rotated within that column.
                    int r1rot = CharMath.rotate(row1, key), r2rot = CharMath.rotate(row2, key),
                            newIdx1 = CharMath.indexAt(r1rot, col1, key),
                            newIdx2 = CharMath.indexAt(r2rot, col2, key);
                    buf[i] = alphabet[newIdx1];
                    buf[i + 1] = alphabet[newIdx2];
                }
            } else {

                buf[i] = (char) (char1 - beta);
                buf[i + 1] = (char) (char2 - beta);
                sequence = (counter + 27) % 128;

                if (sequence % 2 != 0) {
                    continue;
                }

            }

            sequence = (counter + 43) % 128;

        }
        // buf keeps the original length, so the odd trailing character set before the loop is
        // included.
        return new String(buf);
    }

    private static char key;

    private static char[] alphabet;
    private static int sequence = 0;

    private static int counter = 1;
}
