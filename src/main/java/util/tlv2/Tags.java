/*
 * Holds tag numbers as boxed Integer constants, each equal to the hex in its name. Because they
 * are Integer values, equals matches them against autoboxed int tags such as the keys TlvCodec
 * looks up. Two-byte tags like 0x5F2A and 0x9F02 have a first byte whose low five bits are 0x1F,
 * which is the pattern TlvCodec.parseOne reads as a two-byte tag.
 */
package util.tlv2;

/**
 * <p>
 * TLV tag numbers.
 * </p>
 */
public final class Tags
{
  public static final Integer tag5F2A = Integer.valueOf(0x5F2A);
  public static final Integer tag9F02 = Integer.valueOf(0x9F02);
  public static final Integer tag9F63 = Integer.valueOf(0x9F63);
  public static final Integer tag9F36 = Integer.valueOf(0x9F36);
  public static final Integer tag5F34 = Integer.valueOf(0x5F34);
  /**
   * Single-byte tags such as 0x8C lack that 0x1F pattern and are parsed as one byte.
   */
  public static final Integer tag8C = Integer.valueOf(0x8C);
  public static final Integer tag8D = Integer.valueOf(0x8D);
  public static final Integer tag9F55 = Integer.valueOf(0x9F55);
  public static final Integer tag9F56 = Integer.valueOf(0x9F56);
  public static final Integer tag9F27 = Integer.valueOf(0x9F27);
  public static final Integer tag9F10 = Integer.valueOf(0x9F10);
  public static final Integer tag9F37 = Integer.valueOf(0x9F37);
  public static final Integer tag9F26 = Integer.valueOf(0x9F26);
  public static final Integer tag94 = Integer.valueOf(0x94);
  public static final Integer tag95 = Integer.valueOf(0x95);
}
