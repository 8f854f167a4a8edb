/*
 * Derives key bytes from a password and salt with a PBKDF2-style construction over a chosen HMAC.
 * deriveBlocks works out how many digest-sized blocks cover the requested length, asks
 * computeBlock for each block by its 1-based index, and joins them, cutting the last block short.
 * computeBlock MACs the salt followed by a four-byte block index, then keeps MACing the previous
 * output, XOR-ing every result into the block. deriveKey fixes the algorithm, iteration count and
 * length. decode builds exception text from a character table that the static initializer fills,
 * so the table has to be set before decode runs.
 */
package util.crypto2;

import util.checks.ByteStrings;
import util.core.security.text.CharMath;

/**
 * PBKDF2
 */
public final class Pbkdf2 {

  /**
   * Key passed to every CharMath lookup in decode; initTables sets it.
   */
  private static char charKey;
  private static char[] charTable;
  // counters stepped while decoding; they never change the decoded text
  private static int stateA;
  private static int stateB;

  static {
    initTables();
    stateA = 0;
    stateB = 1;
  }

  // Decodes the input pair by pair through the character table; equal pairs and
  // an odd trailing character are only shifted by the offset.
  private static String decode(int length, final byte offset, char[] input) {
    char[] table = charTable;
    char key = Pbkdf2.charKey;
    char[] output = new char[length];

    // An odd length leaves one unpaired final character, so it is shifted on its own and the pair
    // loop then covers only an even count.
    if (length % 2 != 0) {
      stateB = (stateA + 101) % 128;
      length--;
      output[length] = (char) (input[length] - offset);
    }

    if (length > 1) {
      stateA = (stateB + 95) % 128;

      for (int index = 0; index < length; index += 2) {
        char first = input[index];
        char second = input[index + 1];
        boolean updateState;
        if (first == second) {
          output[index] = (char) (first - offset);
          output[index + 1] = (char) (second - offset);
          updateState = true;
        } else {
          int firstRow = CharMath.rowOf(first, key);
          int firstColumn = CharMath.columnOf(first, key);
          int secondRow = CharMath.rowOf(second, key);
          int secondColumn = CharMath.columnOf(second, key);
          int firstIndex;
          int secondIndex;
          // When both characters share a column, each row is advanced with nextIndex and the
          // column is kept; the next branch does the same with columns for a shared row.
          if (firstColumn == secondColumn) {
            stateA = (stateB + 47) % 128;
            int firstShifted = CharMath.nextIndex(firstRow, key);
            int secondShifted = CharMath.nextIndex(secondRow, key);
            firstIndex = CharMath.indexAt(firstShifted, firstColumn, key);
            secondIndex = CharMath.indexAt(secondShifted, secondColumn, key);
            output[index] = table[firstIndex];
            output[index + 1] = table[secondIndex];
            stateA = (stateB + 47) % 128;
            updateState = stateA % 2 == 0;
          } else if (firstRow == secondRow) {
            int firstShifted = CharMath.nextIndex(firstColumn, key);
            int secondShifted = CharMath.nextIndex(secondColumn, key);
            firstIndex = CharMath.indexAt(firstRow, firstShifted, key);
            secondIndex = CharMath.indexAt(secondRow, secondShifted, key);
            output[index] = table[firstIndex];
            output[index + 1] = table[secondIndex];
            stateA = (stateB + 37) % 128;
            updateState = stateA % 2 == 0;
          } else {
            // Otherwise each character takes its own row and the other character's column.
            firstIndex = CharMath.indexAt(firstRow, secondColumn, key);
            secondIndex = CharMath.indexAt(secondRow, firstColumn, key);
            output[index] = table[firstIndex];
            output[index + 1] = table[secondIndex];
            stateB = (stateA + 71) % 128;
            updateState = stateB % 2 != 0;
          }
        }

        if (updateState) {
          stateB = (stateA + 47) % 128;
        }
      }
    }

    return new String(output);
  }

  public static byte[] deriveBlocks(final HmacAlgorithm algorithm, final byte[] password, final byte[] salt,
                                    final int iterations, final int outputOctetCount) {
    byte[] oldHash = new byte[outputOctetCount];

    int tmp;
    // The empty loop leaves tmp as the ceiling of outputOctetCount over the digest length: a
    // 20-byte digest and 50 output bytes give tmp 3. A count of zero gives tmp 0, so no block is
    // computed and an empty array comes back.
    for (tmp = 0; algorithm.getDigestLength() * tmp < outputOctetCount; tmp++) {
    }

    // Bytes taken from the final block: 50 - 2 * 20 = 10 in the example above, or all 16 when 16
    // bytes come from a 20-byte digest.
    int leastSignificantHashLength = outputOctetCount - (tmp - 1) * algorithm.getDigestLength();
    int newHashCount = 0;

    for (int i = 1; i <= tmp; i++) {
      byte[] newHash = computeBlock(algorithm, password, salt, iterations, i);
      if (i == tmp) {
        System.arraycopy(newHash, 0, oldHash, newHashCount, leastSignificantHashLength);
        newHashCount += leastSignificantHashLength;
      } else {
        System.arraycopy(newHash, 0, oldHash, newHashCount, algorithm.getDigestLength());
        newHashCount += algorithm.getDigestLength();
      }

      // Each block is cleared once its bytes are copied into the result.
      ByteStrings.clearBytes(newHash);
    }

    return oldHash;
  }

  public static byte[] deriveKey(final byte[] password) {
    byte[] salt = emptySalt();

    byte[] derived;
    try {
      derived = deriveBlocks(HmacAlgorithm.HMAC_SHA1, password, salt, 3, 16);
    } finally {
      // The finally block clears the salt even when derivation throws.
      ByteStrings.clearBytes(salt);
    }

    return derived;
  }

  static void initTables() {
    charKey = 4;
    charTable = new char[]{};
  }

  private static byte[] computeBlock(final HmacAlgorithm algorithm, final byte[] password, final byte[] salt,
                                     final int iterations, final int blockIndex) {
    // Only the low byte of the index is written into the four index bytes, so any index above 255
    // is rejected.
    if (255 < blockIndex) {
      throw new IllegalArgumentException(
          decode(18,
              (byte) 39,
              new char[]{})
              .intern());
    } else {
      byte[] hash = new byte[algorithm.getDigestLength()];
      byte[] input = new byte[salt.length + 4];
      byte[] blockIndexBytes = new byte[]{0, 0, 0, 0};
      // For indexes 128 to 255 the cast gives a negative byte that keeps the same bit pattern.
      blockIndexBytes[3] = (byte) blockIndex;
      System.arraycopy(salt, 0, input, 0, salt.length);
      System.arraycopy(blockIndexBytes, 0, input, salt.length, blockIndexBytes.length);
      byte[] macInput = input;

      // the MAC is applied at least once
      int i = 0;
      // A do-while runs one MAC even when iterations is zero or negative.
      do {
        macInput = CryptoUtil.computeMac(algorithm.getName(), password, macInput);
        xorInto(hash, macInput);
      } while (++i < iterations);

      // After the first pass macInput holds the last MAC output rather than input, so both are
      // cleared separately.
      ByteStrings.clearBytes(macInput);
      ByteStrings.clearBytes(blockIndexBytes);
      ByteStrings.clearBytes(input);
      return hash;
    }
  }

  private static byte[] emptySalt() {
    byte[] salt = new byte[]{};
    byte[] saltCopy = new byte[salt.length];
    System.arraycopy(salt, 0, saltCopy, 0, salt.length);
    byte[] postCacheKeyHalf = {};
    xorInto(saltCopy, postCacheKeyHalf);
    return saltCopy;
  }

  /**
   * XORs the second array into the first in place; the second must be at least as long as the
   * first, or indexing past its end throws.
   */
  protected static void xorInto(final byte[] key, final byte[] postCacheKeyHalf) {
    for (int i = 0; i < key.length; i++) {
      key[i] ^= postCacheKeyHalf[i];
    }
  }


}
