package util.sdk.core.codec;

import util.hex.Hex;
import util.crypto2.HexUtils;
import util.sdk.core.math.CharMath;

public class HexTokenCodec {
    // Pairwise grid substitution; pairs of equal chars are only shifted by paramByte.
    private static String unmaskString(char[] paramArrayOfChar, int paramInt, byte paramByte) {
        char[] arrayOfChar1 = alphabet;
        char c1 = gridWidth;
        char[] arrayOfChar2 = new char[paramInt];
        if (paramInt % 2 != 0) {
            paramInt--;
            arrayOfChar2[paramInt] = ((char) (paramArrayOfChar[paramInt] - paramByte));
        }
        for (int i = 0; i < paramInt; i += 2) {
            char c2 = paramArrayOfChar[i];
            char c3 = paramArrayOfChar[(i + 1)];
            if (c2 != c3) {
                int row1 = CharMath.rowOf(c2, c1);
                int column1 = CharMath.columnOf(c2, c1);
                int row2 = CharMath.rowOf(c3, c1);
                int column2 = CharMath.columnOf(c3, c1);
                if (column1 == column2) {
                    int shifted1 = CharMath.shift(row1, c1);
                    int shifted2 = CharMath.shift(row2, c1);
                    int index1 = CharMath.toIndex(shifted1, column1, c1);
                    int index2 = CharMath.toIndex(shifted2, column2, c1);
                    arrayOfChar2[i] = arrayOfChar1[index1];
                    arrayOfChar2[(i + 1)] = arrayOfChar1[index2];
                } else if (row1 == row2) {
                    int shifted1 = CharMath.shift(column1, c1);
                    int shifted2 = CharMath.shift(column2, c1);
                    int index1 = CharMath.toIndex(row1, shifted1, c1);
                    int index2 = CharMath.toIndex(row2, shifted2, c1);
                    arrayOfChar2[i] = arrayOfChar1[index1];
                    arrayOfChar2[(i + 1)] = arrayOfChar1[index2];
                } else {
                    int index1 = CharMath.toIndex(row1, column2, c1);
                    int index2 = CharMath.toIndex(row2, column1, c1);
                    arrayOfChar2[i] = arrayOfChar1[index1];
                    arrayOfChar2[(i + 1)] = arrayOfChar1[index2];
                }
            } else {
                arrayOfChar2[i] = ((char) (c2 - paramByte));
                arrayOfChar2[(i + 1)] = ((char) (c3 - paramByte));
            }
        }
        return new String(arrayOfChar2);
    }

    public static byte[] joinToBytes(String[] parts, int maxParts, int firstMinLength, int minLength, int maxLength) {
        if ((parts.length == 0) || (parts.length > maxParts)) {
            throw new IllegalArgumentException(unmaskString(new char[0], 28, (byte) 6).intern());
        }
        HexUtils.validateHexLength(parts[0], firstMinLength, maxLength);
        StringBuffer localStringBuffer = new StringBuffer(parts[0]);
        try {
            for (int i = 1; i < parts.length; i++) {
                HexUtils.validateHexLength(parts[i], minLength, maxLength);
                localStringBuffer.append("");
                localStringBuffer.append(parts[i]);
            }
            if ((localStringBuffer.length() & 1) > 0) {
                localStringBuffer.append("");
            }
            // Pads with "80" followed by "00" up to a multiple of 16 hex chars.
            localStringBuffer.append("80");
            if (localStringBuffer.length() % 16 > 0) {
                while (localStringBuffer.length() % 16 != 0) {
                    localStringBuffer.append("00");
                }
            }
            return Hex.fromHex(localStringBuffer.toString());
        } finally {
            HexUtils.clear(localStringBuffer);
        }
    }

    static void initTables() {
        gridWidth = '\u0005';
        alphabet = new char[]{};
    }

    private static char gridWidth;

    private static char[] alphabet;

    static {
        initTables();
    }

}
