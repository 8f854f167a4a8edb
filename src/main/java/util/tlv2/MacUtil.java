/*
 * Builds two 8-byte blocks that share the first two bytes of kcvb at offsets 0–1 and four header
 * bytes at offsets 4–7, differing only at byte 2 (0xF0 versus 0x0F). Each block is encrypted under
 * kk with a new BlockCipher, and the two ciphertexts are returned concatenated. Every intermediate
 * buffer is wiped in finally, even when encryption throws.
 */
package util.tlv2;

import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.crypto2.BlockCipher;

public final class MacUtil
{
  /*
   * Encrypt 2 8-byte blocks and concat the result
   */
  public static byte[] encryptTwoBlocks(byte[] kk, byte[] kcvb, byte[] header)
      throws WrappedException
  {
    byte[] a = null;
    byte[] b = null;
    byte[] aEnc = null;
    byte[] bEnc = null;

    try
    {
      a = new byte[8];
      a[0] = 0;
      a[1] = 0;
      a[2] = (byte) 0xF0;
      a[3] = 0;
      a[4] = 0;
      a[5] = 0;
      a[6] = 0;
      a[7] = 0;
      // These copies overwrite bytes 0 and 1, so kcvb needs at least 2 bytes and header at least
      // 4. Byte 3 stays 0.
      System.arraycopy(kcvb, 0, a, 0, 2);
      System.arraycopy(header, 0, a, 4, 4);

      b = new byte[8];
      b[0] = 0;
      b[1] = 0;
      b[2] = (byte) 0x0F;
      b[3] = 0;
      b[4] = 0;
      b[5] = 0;
      b[6] = 0;
      b[7] = 0;
      System.arraycopy(kcvb, 0, b, 0, 2);
      System.arraycopy(header, 0, b, 4, 4);

      BlockCipher bc = new BlockCipher(kk);
      aEnc = bc.encrypt(a);

      bc = new BlockCipher(kk);
      bEnc = bc.encrypt(b);

      byte[] finalBlock = new byte[aEnc.length + bEnc.length];
      System.arraycopy(aEnc, 0, finalBlock, 0, aEnc.length);
      System.arraycopy(bEnc, 0, finalBlock, aEnc.length, bEnc.length);
      return finalBlock;
    }
    finally
    {
      ByteStrings.clearBytes(a);
      ByteStrings.clearBytes(b);
      ByteStrings.clearBytes(aEnc);
      ByteStrings.clearBytes(bEnc);
    }

  }

}
