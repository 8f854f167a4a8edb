package util.random;

import util.checks.ByteStrings;
import util.sdk.core.chars.CharCipher2;

public final class CipherUtil {

	/**
	 * Rounds up.
	 *
	 * @param up the roundings up
	 * @param value the value
	 * @param multiple the multiple
	 * @return the int
	 */
	public static int roundUp(final boolean up, final int value, int multiple) {
		if(value == 0) {
			return multiple ;
		} else if(up) {
			multiple *= ((value+multiple) / multiple);
		} else {
			multiple *= ((value+multiple-1) / multiple);

		}
		return multiple;
	}
	static void initChars ( )
	{
		__key5 = 0xFC8C;
		__key6 = 0x2887;
		__key7 = 0x7344;
		__key8 = 0xA98A;
	}

	
	/**
	 * Pads the fixed.
	 *
	 * @param padMode the pad mode
	 * @param bytesIn the bytes in
	 * @param fixedSize the fixed size
	 * @return the byte[]
	 */
	public static byte[] padFixed(final PadMode padMode, final byte[] bytesIn, final int fixedSize) {
		return padToMultiple(padMode, bytesIn, fixedSize, false);
	}

	/**
	 * Pad to multiple.
	 *
	 * @param padMode the pad mode
	 * @param bytesIn the bytes in
	 * @param multiple the multiple
	 * @param doWipe the do wipe
	 * @return the byte[]
	 */
	public static byte[] padToMultiple(final PadMode padMode, final byte[] bytesIn, final int multiple, final boolean doWipe) {
		int blocks = 0;
		if(bytesIn == null || multiple <= 1) throw new IllegalArgumentException(decodeString(new char[] {}).intern());
		final int length = bytesIn.length;
		final byte[] bytesOut;
		switch(padMode) {
		case RANDOM:
			if(length == 0) { // blocks = 0 -> full block
				blocks +=multiple ;
				bytesOut = new byte[blocks];
			} else if(length%multiple == 0) { // full block
				bytesOut = new byte[length];
			} else { // blocks used for padding
				blocks += multiple ;
				blocks -= (length % multiple);
				blocks += length;
				bytesOut = new byte[blocks];
			}
			final byte [] filling = new SecureRandomSource().nextBytes(bytesOut.length - length); 
			System.arraycopy(bytesIn, 0, bytesOut, 0, length);
			System.arraycopy(filling, 0, bytesOut, length, filling.length);
			if(doWipe) {
				ByteStrings.clearBytes(bytesIn);
			}
			return bytesOut;
		default:
			throw new IllegalArgumentException(decodeString(new char[] {}).intern());
		}
	}


	/**
	 * Copy fixed.
	 *
	 * @param padMode the pad mode
	 * @param bytesIn the bytes in
	 * @param fixedSize the fixed size
	 * @return the byte[]
	 */
	public static byte[] copyFixed(final PadMode padMode, final byte[] bytesIn, final int fixedSize) {
		return copyFixedChecked(padMode, bytesIn, fixedSize, false);
	}

	/**
	 * Copy fixed checked.
	 *
	 * @param padMode the pad mode
	 * @param bytesIn the bytes in
	 * @param fixedSize the fixed size
	 * @param doWipe the do wipe
	 * @return the byte[]
	 */
	public static byte[] copyFixedChecked(final PadMode padMode, final byte[] bytesIn, final int fixedSize, final boolean doWipe) {
		if(bytesIn == null || !(bytesIn.length>= fixedSize) || fixedSize < 0) throw new IllegalArgumentException(decodeString(new char[] {}).intern());
		final byte[] bytesOut;
		switch(padMode) {
		case RANDOM:
			bytesOut = new byte[fixedSize];
			System.arraycopy(bytesIn, 0, bytesOut, 0, fixedSize);
			if(doWipe) {
				ByteStrings.clearBytes(bytesIn);
			}
			return bytesOut;
		default:
			throw new IllegalArgumentException(decodeString(new char[] {}).intern());
		}
	}


	/**
	 * The Enum PadMode.
	 */
	public static enum PadMode {

		/** The random. */
		RANDOM}
	/** Encoding/decoding keys */
	private static char __key5;
	private static char __key6;
	private static char __key7;
	private static char __key8;

	private static String decodeString(char[] data)
	{
		char[] buff = new char[data.length];
		// The cipher decodes 2 chars at a time.
		char[] toDecode = new char[2];
		for ( int i = 0; i < data.length; i += 2 )
		{
			toDecode[0] = data[i];
			toDecode[1] = data[i + 1];
			// Decode!
			CharCipher2.decryptPair(toDecode, __key5, __key6, __key7, __key8);
			// Pour the chars into our buffer!
			buff[i] = toDecode[0];
			buff[i + 1] = toDecode[1];
		}
		// The 1st decoded char is the length of the string that follows it.
		final char len = buff[0];
		return new String( buff, 1, len );
	}
	
	
	
	static {
		initChars();
		
	}

}
