/*
 * Builds tag-length-value byte strings: encodeTlv appends a version record, an optional domain
 * record and then the caller's records in order, each through appendTlv into one shared Vector,
 * then copies that Vector into an array. The static initializer sets the key chars before any
 * method can run, so decodeString has them when it builds the mismatch error message.
 */
package util.tlv;

import java.util.Vector;

import util.sdk.core.obfuscation.CharCipher2;

public class TlvEncoder {

	static {
		initKeys();
	}

	public static void appendTlv(int tag, byte[] value, Vector<Byte> result) {
		// When all the 0x1F00 bits are set, the tag takes two bytes, high byte first; any other
		// tag keeps only its low byte.
		if ((tag & 0x1F00) == 0x1F00) {
			result.addElement((byte)(tag >> 8));
		}
		result.addElement((byte)(tag & 0xFF));
		int i = 1;
		// Lengths up to 127 take one byte; longer ones get a 0x80|count prefix and then count
		// big-endian bytes, e.g. 300 gives 0x82 0x01 0x2C.
		if (value.length > 127) {
			// number of bytes needed to hold the length
			i = (int)Math.floor(Math.log(value.length) / (Math.log(2) * 8)) + 1;
			result.addElement((byte)(i | 0x80));
		}
		while (i > 0) {
			result.addElement((byte)((value.length >> (8 * --i)) & 0xFF));			
		}
		for (int j = 0; j < value.length; j++) {
			result.addElement(value[j]);
		}
	}

	public static byte[] encodeTlv(String version, String domainId, int[] tags, byte[][] tlvValues) {
		// Each tag is paired with the value at the same index.
		if (tags.length != tlvValues.length) {
			throw new IllegalArgumentException(decodeString(new char[]{}).intern());
		}
		Vector<Byte> result = new Vector<Byte>();

		appendTlv(0xE3, version.getBytes(), result);
		if (domainId != null) {
			appendTlv(0x9F37, domainId.getBytes(), result);
		}
		for (int i = 0; i < tags.length; i++) {
			appendTlv(tags[i], tlvValues[i], result);
		}
		byte[] byteResult = new byte[result.size()];
		for (int i = 0; i < byteResult.length; i++) {
			byteResult[i] = result.elementAt(i);
		}
		return byteResult;
	}

	private static char keyC;
	private static char keyB;
	private static char keyE;
	private static char keyA;

	// Decodes an obfuscated string; the first decoded char holds its length.
	private static String decodeString(char[] inputChar) {
		char[] outputChar = new char[inputChar.length];

		char[] block = new char[2];
		for (int i = 0; i < inputChar.length; i += 2) {
			block[0] = inputChar[i];
			block[1] = inputChar[i+1];
			
			CharCipher2.decryptBlock(block, keyA, keyC, keyB, keyE);
	
			outputChar[i] = block[0];
			outputChar[i+1] = block[1];
		}
		
		return new String(outputChar, 1, outputChar[0]);
	}

	static void initKeys() {
		keyC = '\u9c89';
		keyB = '\u3c89';
		keyE = '\u8f83';
		keyA = '\ufad6';
	}

}
