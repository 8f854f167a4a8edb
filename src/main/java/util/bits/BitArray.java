package util.bits;

import util.core.internal.cipher.CharCipher2;

class BitArray {

	static void initKeys() {
		keyA = '\u2CAB'; keyE = '\uB7CF'; keyI = '\u8E1D'; keyB = '\u744D'; }
	private static char keyA; private static char keyE; private static char keyI; private static char keyB;

	static {
		initKeys();
	}

	/* ====== Logic ====== */

	private static String decodeChars(char[] buffer) {
		char[] input2 = new char[buffer.length];
		char[] pairBuf = new char[2];
		counterH = (counterJ + 25) % 128;
		for (int i = 0; i < buffer.length; i += 2) {
			pairBuf[0] = buffer[i]; pairBuf[1] = buffer[i + 1];
			CharCipher2.decryptChars(pairBuf, keyB, keyA, keyE, keyI);
			input2[i] = pairBuf[0]; input2[i + 1] = pairBuf[1];
		}
		return new String(input2, 1, input2[0]);
	}

	/* Bookkeeping counters; they do not affect any result. */
	private static int counterH = 0;
	private static int counterJ = 1;

	private byte[] bits;
	private int bitLength;

	/* returns a value with the lowest <code>bits</code> bits set */
	private long maskOf(int bits) {
		long result = 1L;
		for (int i = 0; i < bits - 1; i++) {
			result = (result << 1) + 1;
		}
		return result;
	}

	/* initialize empty BitArray. */
	public BitArray() {
		bits = null;
		bitLength = 0;
	}

	/* initialize from a decimal String. */
	public BitArray(String decimal, int length) {
		bits = null;
		bitLength = 0;
		long num;
		try {
			num = Long.parseLong(decimal);
		} catch (NumberFormatException e) {
			return;
		}
		String binary = Long.toString(num, 2);
		writeLong(num, length == 0 ? binary.length() : length);
	}

	/* initialize from 'bytes' containing an array of bits, the highest position bit
	   of the first byte is array offset 0, the lowest position bit of the last byte.
	   The length of bits to take is in array <code>length</code> */
	public BitArray(byte[] bytes, int length) {
		bits = null;
		bitLength = 0;
		if ((bytes == null) || (length <= 0) || ((bytes.length * 8) < length)) return;
		bits = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			bits[i] = bytes[i];
		}
		bitLength = length;
	}

    public BitArray slice(int offset, int length) {
        byte[] bytes = copyBytes(offset, length);
        if (bytes == null) return null;
        return new BitArray(bytes, length);
    }

	/* copies <code>length</code> bits starting at offset into a new byte array,
	   or returns null if the range is invalid */
	public byte[] copyBytes(int offset, int length) {
		byte[] bytes = null;
		if ((offset < 0) || (offset >= bitLength) || (length <= 0)
				|| ((offset + length) > bitLength)) return bytes;
		BitArray bitCopy = new BitArray();
		for (int i = 0; i < length; i++) {
			bitCopy.appendBit(getBit(offset + i));
		}
		length = length / 8 + (length % 8 != 0 ? 1 : 0);
		bytes = new byte[length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = bitCopy.bits[i];
		}
		return bytes;
	}

	/* return the actual length of the BitArray, counting the bits added, not
	   the space effectively taken */
	public int getLength() {
		return bitLength;
	}

	/* gets the bit at location offset, position 0 being the highest order
	   bit of the first byte in the BitArray */
	public boolean getBit(int offset) {
		boolean retVal = false;
		if ((offset < 0) || (offset >= bitLength)) return retVal;
		int indByte = offset / 8;
		int bitPos = offset % 8;
		retVal = (((bits[indByte] >> (7 - bitPos)) & 1) > 0);
		return retVal;
	}

	/* sets the bit at location offset, position 0 being the highest order
	   bit of the first byte in the BitArray */
	public void setBit(int offset, boolean value) {
		if ((offset < 0) || (offset >= bitLength)) return;
		int indByte = offset / 8;
		int bitPos = offset % 8;
		byte mask = (byte) (1 << (7 - bitPos));
		bits[indByte] = value ? (byte) (bits[indByte] | mask) : (byte) (bits[indByte] & (~mask));
	}

	/* return an int composed of a group of bits, from 0 to 32, starting  with
	   bit at offset, the highest order bit of the first byte in the BitArray
	   being offset 0.
	   Returns 0 if the bits requested are out of range.
	 */
	public int readInt(int offset, int numBits) {
		int num = 0;
		if ((offset < 0) || (offset >= bitLength) || (numBits <= 0)
				|| ((offset + numBits) > bitLength) || (numBits > 32)) return num;
		for (int i = 0; i < numBits; i++) {
			if (getBit(offset + i)) num += (1 << (numBits - i - 1));
		}
		return num;
	}

	/* return an long composed of a group of bits, from 0 to 64, starting  with
	   bit at offset, the highest order bit of the first byte in the BitArray
	   being offset 0.
	   Returns 0 if the bits requested are out of range.
	 */
	public long readLong(int offset, int numBits) {
		long num = 0;
		if ((offset < 0) || (offset >= bitLength) || (numBits <= 0)
				|| ((offset + numBits) > bitLength) || (numBits > 64)) return num;
		for (int i = 0; i < numBits; i++) {
			if (getBit(offset + i)) num += (1L << (numBits - i - 1));
		}
		return num;
	}

	/* return the decimal presentation of a given BitArray */
	public String toDecimalString() {
		return Long.toString(readLong(0, bitLength));
	}

	/* writes <code>bits</code> number of bits contained in int,
	   to BitArray from higher order to lower order. For instance, writeInt(2,2)
	   will set this BitArray to 10 (2 in binary), by adding a 1 and then a
	   0. 	 */
	public void writeInt(int num, int bits) {
		if ((num < 0) || (bits <= 0) || (num > maskOf(bits))) return;
		for (int i = 0; i < bits; i++) {
			appendBit((((1 << (bits - 1 - i)) & num) != 0));
		}
	}

	/* writes <code>bits</code> number of bits contained in long,
	   to BitArray from higher order to lower order. For instance, writeLong(2,2)
	   will set this BitArray to 10 (2 in binary), by adding a 1 and then a
	   0. 	 */
	public void writeLong(long num, int bits) {
		if ((num < 0) || (bits <= 0) || (num > maskOf(bits))) return;
		for (int i = 0; i < bits; i++) {
			appendBit((((1L << (bits - 1 - i)) & num) != 0));
		}
	}

	/* put boolean bit to the array.*/
	public void appendBit(boolean bit) {
		if (bits == null) bits = new byte[32];
		if (bitLength == (bits.length * 8)) {
			byte[] copy = new byte[bits.length + 16];
			for (int i = 0; i < bits.length; i++) {
				copy[i] = bits[i];
			}
			bits = copy;
		}
		bitLength++;
		setBit(bitLength - 1, bit);
	}

	/* concatenate another BitArray */
	public void appendAll(BitArray in) {
		for (int i = 0; i < in.getLength(); i++) {
			appendBit(in.getBit(i));
		}
	}

	/* return the String representation, one decoded symbol per bit */
	public String toString() {
		String retVal = "BitArray: ";
		for (int i = 0; i < bitLength; i++) {
			if (getBit(i)) {
				retVal += decodeChars(new char[0]);
				int next = counterH + 83;
				counterJ = next % 128;
				if (next % 2 == 0) continue;
			} else {
				retVal += decodeChars(new char[0]);
				counterH = (counterJ + 93) % 128;
			}
			counterJ = (counterH + 51) % 128;
		}
		return retVal;
	}
}
