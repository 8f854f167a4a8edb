/*
 * Maps between 5-bit values and Base32 characters: decodeTable turns a character into its value,
 * and getBase32Char turns a value back into a character. The alphabet string is rebuilt on each
 * call by decryptString, which mixes in the seed fields that the static initializer sets first.
 */
package util.autoenroll.encoding;

import util.core.internal.cipher.ByteOps;

public class Base32Alphabet {
    /* Indexed by (char - '0'); 0xFF marks a character that is not part of the alphabet. */
    public static final int[] decodeTable = new int[]{
        // 0    1    2    3    4    5    6    7    8    9    A    B    C    D    E    F
        0xFF,0xFF, 26,  27,  28,  29,  30,  31,0xFF,0xFF,0xFF,0xFF,0xFF,0xFF,0xFF,0xFF,
        0xFF,0x00, 0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,0x0a,0x0b,0x0c,0x0d,0x0E,
        0x0F, 16,  0x11, 18,  19,  20,  21,  22,  23,  24,  25,0xFF,0xFF,0xFF,0xFF,0xFF,
        0xFF, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0E,
        0x0F,  16,  0x11,  18,  19,  20,  21,  22,  23,  24,  25,0xFF,0xFF,0xFF,0xFF,0xFF
    };

    private static int seedInt;
    private static long seedLong;
    private static char seedChar;

    static {
        initSeeds();
    }

    /**
     * Runs from the static block, so the seeds are fixed before any decryptString call reads them.
     */
    static void initSeeds() {
        seedInt = 0;
        seedLong = 4516544113674712005L;
        seedChar = 0;
    }

   /* ====== Base32 Logic ====== */

    private static String decryptString(char key0, char[] iv,
                                        char[] keyBuf, int trans, char[] input) {
        // Works on clones so that the caller's key and iv arrays stay unchanged.
        char[] key = keyBuf.clone();
        char[] rot = iv.clone();
        key[0] ^= key0;
        rot[2] += (char) trans;

        char[] output = new char[input.length];

        int i = 0;
        while (i < output.length) {
            ByteOps.mixState(key, rot, i);
            // Each output char is the input char XORed with one key slot, chosen cyclically after
            // mixState updates, and with all three seeds.
            output[i] = (char) (input[i] ^ key[(i + 3) % 4]
                ^ seedLong ^ seedInt ^ seedChar);
            i++;
        }
        return new String(output);
    }

    public static char getBase32Char(int index) {
        // Accepts only 0 to 31; for example, 32 or -1 throws before any decoding happens.
        if (index>= 32 || index < 0){
            throw new IllegalArgumentException("GetBase32Char passed invalid index: "+index);
        }
        String alphabet = decryptString('\uCE62',
                new char[0],
                new char[0],
                0,
                new char[0]
        ).intern();
        return alphabet.charAt(index);
    }


}
