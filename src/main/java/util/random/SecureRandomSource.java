/*
 * Wraps one SecureRandom instance chosen in the constructor by an algorithm name built with
 * decodeString. Its methods draw longs, ints, byte arrays and strings of chars from 32 to 127 from
 * that instance. nextInt and nextBytes reach SecureRandom through reflection: invocation failures
 * are unwrapped to their cause and rethrown unchecked. The static offset used by decodeString is
 * set when the class loads, before any instance exists.
 */
package util.random;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomSource {
private SecureRandom random;

    // Decodes an obfuscated string: shifts each char, optionally rotates, then optionally reverses it.
    private static String decodeString(char[] data, int rotation, int shift, boolean reverse, int length) {
        char[] result = new char[length];
        // Per char this is data[i] plus shift minus decodeOffset (4 here); for example 65 + 76 - 4
        // gives 137.
        for (int i = 0; i < length; i++) {
            int nP3 = tempFlag + 99;
            tempCycle = nP3 % 128;
            if (nP3 % 2 == 0) {
                result[i] = (char) (data[i] + shift);
                result[i] -= decodeOffset;
            } else {
                result[i] = (char) (data[i] + shift);
                result[i] -= decodeOffset;
            }
        }
        // Rotation moves the first rotation chars to the end, so "abcdef" with rotation 4 becomes
        // "efabcd".
        if (rotation > 0) {
            int nP1 = tempFlag + 63;
            tempCycle = nP1 % 128;
            if (nP1 % 2 != 0) {
            }
            char[] tmp = new char[length];
            System.arraycopy(result, 0, tmp, 0, length);
            System.arraycopy(tmp, 0, result, length - rotation, rotation);
            System.arraycopy(tmp, rotation, result, 0, length - rotation);
            int nP4 = tempCycle + 61;
            tempFlag = nP4 % 128;
        }
        // Reversal is applied last, turning "efabcd" into "dcbafe".
        if (reverse) {
            int nP5 = tempFlag + 83;
            tempCycle = nP5 % 128;
            char[] string = new char[length];
            for (int i = 0; i < length; i++) {
                int nP2 = tempCycle + 29;
                tempFlag = nP2 % 128;
                if (nP2 % 2 != 0) {
                }
                string[i] = result[length - i - 1];
                int nP = tempCycle + 103;
                tempFlag = nP % 128;
                if (!(nP % 2 == 0)) {
                }
            }
            int nP = tempCycle + 3;
            tempFlag = nP % 128;
            return new String(string);
        }
        return new String(result);
    }

    private static int tempFlag;
    private static int tempCycle;

    static {
        initDecodeOffset();
        tempCycle = 0;
        tempFlag = 1;
    }

    // Constructors
    public SecureRandomSource() {
        try {
            random = SecureRandom.getInstance(decodeString(new char[]{}, 4, 76, true, 8).intern());
        } catch (NoSuchAlgorithmException ex) {
            // A missing algorithm fails construction at once, rather than leaving random null for
            // later calls to trip over.
            throw new IdpRuntimeException(ex, ex.getMessage());
        }
    }


    public long nextLong() {
        return random.nextLong();
    }


    public String nextString(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            // nextInt(96) gives 0 to 95, so chars span 32 to 127; a draw of 33 yields 'A'. Exactly
            // one char is added per pass, so the result has the requested length, and zero or a
            // negative length gives "".
            sb.append((char) (random.nextInt(96) + 32));
        }
        return sb.toString();
    }

    public SecureRandom getRandom() {
        return this.random;
    }

    public int nextInt() {
        try {
            int t;
            SecureRandom source = random;
            int nP = tempCycle + 57;
            tempFlag = nP % 128;
            if (nP % 2 != 0) {
            }
            try {
                // The reflective result is unboxed to int, and a failure inside the invoked method
                // surfaces as that method's own exception.
                t = (Integer) (Class.forName(decodeString(new char[]{}, 4, 104, false, 26).intern()).getMethod(decodeString(new char[]{}, 2, 110, true, 7).intern(), (Class<?>[]) null).invoke(source));
            } catch (Throwable ex) {
                throw ex.getCause();
            }
            return t;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public byte[] nextBytes(int size) {
        try {
            // A negative size throws NegativeArraySizeException before any draw. The reflective
            // call fills this array in place, and the same array is returned.
            byte[] nextBytes = new byte[size];
            SecureRandom source = random;
            int nP = tempCycle + 1;
            tempFlag = nP % 128;
            if (nP % 2 != 0) {
            }
            try {
                Class.forName(decodeString(new char[]{}, 4, 104, false, 26).intern()).getMethod(decodeString(new char[]{}, 4, 111, true, 9).intern(), new Class<?>[]{byte[].class}).invoke(source, new Object[]{nextBytes});
            } catch (Throwable ex) {
                throw ex.getCause();
            }
            return nextBytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void initDecodeOffset() {
        decodeOffset = 4;
    }

    /**
     * Declared after the static block but given no initializer, so the 4 assigned during class
     * loading is kept; adding an initializer here would overwrite it.
     */
    private static int decodeOffset;

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
