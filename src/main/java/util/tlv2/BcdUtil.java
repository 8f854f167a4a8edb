/*
 * Byte helpers for digit data. packBcd turns ASCII decimal digits into packed BCD after a header
 * byte and pads up to maxSize. extractDigits keeps the decimal characters of one byte's hex text.
 * concat joins two arrays, treating null as empty. decryptTruncated passes the input to
 * CryptoUtil.digestSlice and returns a short slice whose offset comes from the result's last byte.
 * Exception messages come from decodeText, which reads xorKey, so the static initializer calling
 * initKey must run before any method that can throw.
 */
package util.tlv2;

import util.checks.ByteStrings;
import util.crypto2.CryptoUtil;
import util.crypto2.HexUtils;
import util.hex.Hex;
import util.random.SecureRandomSource;

public final class BcdUtil {
  private static int state = 1;
  private static int nextState = 0;

  /*
   * XORs each character after the first with its index times the first character and the key.
   */
  private static String decodeText(char[] str) {
    char x = str[0];
    // The output is one char shorter than the input because the first char is used only as the
    // per-index multiplier.
    char[] b = new char[str.length-1];
    nextState = (state + 61) % 128;
    for (int i = 1; i < str.length; i++) {
      b[i-1] = (char) ((str[i]) ^ ((i) * (x)) ^ xorKey);
    }

    return new String(b);
  }

  private static long xorKey;

  static void initKey() {
    // Because xorKey is a long, the XOR in decodeText is done in long arithmetic, and only the low
    // 16 bits survive the cast back to char.
    xorKey = -937684525665817645L;
  }

  static {
    initKey();
  }

  public static byte[] decryptTruncated(byte[] data, int length) {
    // With length at most 5 and pad at most 15, the copy reads up to index 19, so the digest must
    // hold at least 20 bytes.
    if (length > 5) {
      throw new IllegalArgumentException(decodeText(new char[] {}).intern());
    }
    if (data == null) {
      nextState = (state + 37) % 128;
      // A null input is digested as an empty array.
      data = new byte[]{};
    } else {
      state = (nextState + 79) % 128;
    }
    byte[] digest = null;
    try {
      digest = CryptoUtil.digestSlice(
          decodeText(new char[] {}).intern()
          ,data, 0,
          data.length);

      // the low nibble of the last digest byte gives the offset of the returned slice
      int pad = (0xF & (digest[digest.length - 1]));
      byte[] returned = new byte[length];
      // For example, a last digest byte of 0x3A gives pad 10, and a length of 4 copies
      // digest[10..13].
      System.arraycopy(digest, pad, returned, 0, returned.length);
      return returned;
    } finally {
      // The slice is a separate array, so wiping the digest here does not affect the returned
      // value.
      ByteStrings.clearBytes(digest);
    }
  }

  static {
    nextState = 0;
    state = 1;
  }

  public static byte[] concat(byte[] a, byte[] b) {
    if (a == null) {
      a = new byte[]{};
    }
    if (b == null) {
      b = new byte[]{};
    }
    // For example, {1,2} and {3} give {1,2,3}.
    byte[] c = new byte[a.length + b.length];
    System.arraycopy(a, 0, c, 0, a.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  /**
   * Keeps only the decimal digits of the hex text.
   */
  public static String extractDigits(byte in) {
    // For example, 0x3A gives "3a" and then "3", while 0xAB yields an empty string.
    String inStr = Hex.toHexString(new byte[] {in});
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < inStr.length(); i++) {
      char c = inStr.charAt(i);
      if (c >= '0' && c <= '9') {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Packs ASCII digits as BCD after a length byte and fills the remaining digits up to maxSize
   * with 0xF, or with random decimal digits when maskRemainder is set.
   */

  public static byte[] packBcd(byte[] digits, int minSize, int maxSize, int returnSize, boolean maskRemainder) {
    SecureRandomSource rng = new SecureRandomSource();
    byte remainder;

    if (digits == null) {
      throw new IllegalArgumentException(decodeText(new char[] {}).intern());
    }
    if (digits.length > maxSize || digits.length < minSize) {
      throw new IllegalArgumentException(decodeText(new char[] {}).intern());
    }
    if (!HexUtils.isDigits(digits)) {
      throw new IllegalArgumentException(decodeText(new char[] {}).intern());
    }


    // The padding loop writes up to index 1 + (maxSize-1)/2, so returnSize must be at least 1 +
    // ceil(maxSize/2).
    byte[] returnBuf = new byte[returnSize];
    // Five digits give 0x15. A count above 15 also sets bits in the high nibble.
    returnBuf[0] = (byte) (0x10 | ((digits.length) & 0xFF));
    for (int i = 0; i < digits.length; i++) {
      nextState = (state + 19) % 128;
      // An even index assigns the high nibble, clearing the byte, and an odd index ORs in the low
      // nibble. For example, "123" gives 0x12 then 0x30.
      if (i%2 != 0) {
        returnBuf[1 + i / 2] |= (digits[i] - (byte) '0');
        nextState = (state + 123) % 128;
      }
      else {
        returnBuf[1 + i / 2] = (byte) ((digits[i] - (byte) '0') << 4);
        nextState = (state + 53) % 128;
      }
      if (nextState % 2 == 0) {
        nextState = (state + 125) % 128;
      }
    }
    // Padding keeps the same nibble parity. With "123" and maxSize 4, i=3 ORs 0xF into 0x30,
    // giving 0x3F.
    for (int i = digits.length; i < maxSize; i++) {
      if (maskRemainder) {
        // Masking with 0x7FFFFFFF makes the value non-negative, so % 10 yields a digit from 0 to
        // 9.
        remainder = (byte) ((rng.nextInt() & 0x7FFFFFFF) % 10);
        state = (nextState + 61) % 128;
      }
      else {
        nextState = (state + 91) % 128;
        remainder = 0xF;
      }
      if (1 != (i & 1)) {
        returnBuf[1 + i / 2] = (byte) (remainder << 4);
      }
      else {
        nextState = (state + 93) % 128;
        returnBuf[1 + i / 2] |= remainder;
        state = (nextState + 75) % 128;
      }
    }

    return returnBuf;
    
  }

}
