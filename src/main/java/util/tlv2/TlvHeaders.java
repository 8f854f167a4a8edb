/*
 * Read-only views over header bytes. Flags tests bit 0x40 of one byte. Descriptor.parse takes
 * exactly three bytes: the name is the decimal characters of byte 0's hex from
 * BcdUtil.extractDigits, the count is byte 1 read unsigned, and Attributes reads bit 0 of byte 2.
 * Exception text comes from decode, which uses the KEY_ fields set by the static initializer.
 */
package util.tlv2;

import util.sdk.core.text.CharCipher2;

public class TlvHeaders
{
  public static class Flags
  {
    private final int flags;

    public Flags(byte v)
    {
      // Masking with 0xFF keeps the value non-negative, so bit tests with > 0 work for bytes such
      // as 0xC0.
      flags = (int) v & 0xFF;
    }

    public boolean isExtended()
    {
      return (flags & 0x40) > 0;
    }
  }

  public static class Descriptor
  {
    private static int cursor = 0;
    private static int cursorNext = 1;

  private static char KEY_D;
  private static char KEY_E;
  private static char KEY_H;
  private static char KEY_I;

  /*
   * Decodes the characters two at a time; the first decoded character holds the text length.
   */
  private static String decode(char[] str)
  {
    char[] b = new char[str.length];
    char[] t = new char[2];
    cursorNext = (cursor + 117) % 128;

    for (int i = 0; i < str.length; i += 2)
    {
      cursor = (cursorNext + 101) % 128;
      t[0] = str[i];
      t[1] = str[i + 1];
      CharCipher2.decodeChars(t, KEY_D, KEY_E, KEY_I, KEY_H);
      b[i] = t[0];
      b[i + 1] = t[1];
    }

    // The first decoded char is the text length, so the string starts at index 1 and spans b[0]
    // chars.
    return new String(b, 1, b[0]);
  }

    private final String name;

    public static Descriptor parse(byte[] b)
    {
      // A null input yields null rather than an exception, while a wrong length throws.
      if (b == null)
        return null;

      return new Descriptor(b);
    }

    protected Descriptor(byte[] b)
    {
      if (b.length != 3)
        throw new IllegalArgumentException(decode(new char[] {}).intern());

      name = BcdUtil.extractDigits(b[0]);
      // Read unsigned, so 0xFF gives 255 rather than -1.
      count = b[1] & 0xFF;
      status = new Attributes(b[2]);
    }

    private final int count;
    private final Attributes status;

    public int getCount()
    {
      return count;
    }

    public Attributes getStatus()
    {
      return status;
    }

    static void initKeys() {
      KEY_E = (char)0xE2CD;
      KEY_I = (char)0xE85A;
      KEY_H = (char)0x37F6;
      KEY_D = (char)0x10DB;
    }

    static {
      initKeys();
    }

    static {
      cursor = 0;
      cursorNext = 1;
    }

    public static class Attributes
    {
      private final int bits;

      public Attributes(byte b)
      {
        bits = (int) b & 0xFF;
      }

      public boolean isFlagOne()
      {
        return (bits & (1 << 0)) > 0;
      }
    }
  }
}
