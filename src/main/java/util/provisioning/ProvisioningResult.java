/*
 * Token data built from a decrypted provisioning response. Its token type is always 1, its user
 * token id is always -1, and its key size and a zero-filled kekSalt both follow the key length.
 * Both constructors accept only versions 1 and 2 with a 16-byte key. Otherwise they throw
 * IllegalArgumentException with a message from decodeIntString.
 */
package util.provisioning;

import util.sdk.core.cipher.BlockCipher;

public class ProvisioningResult extends ProvisioningData {
	private static int[] keyTable;
	private static int stateIndex;
	private static int stateFlag;

	static {
		initKeyTable();
		stateIndex = 0;
		stateFlag = 1;
	}

	/* Decodes an obfuscated string, two ints (four chars) per block. */
	private static String decodeIntString(int[] decodeTable, int strLength) {
		char[] hexStr = new char[4];
		char[] charArray = new char[decodeTable.length << 1];
		// Uses a clone of keyTable so that every call starts from the same table.
		int[] ourKeyTable = (int[]) keyTable.clone();
		for (int ic = 0; ic < decodeTable.length; ic += 2) {
			stateFlag = (stateIndex + 47) % 128;
			// Splits each pair of ints into four 16-bit chars, high half first, and
			// BlockCipher.process transforms the block in place.
			hexStr[0] = (char) (decodeTable[ic] >>> 16);
			hexStr[1] = (char) decodeTable[ic];
			hexStr[2] = (char) (decodeTable[ic + 1] >>> 16);
			hexStr[3] = (char) decodeTable[ic + 1];
			BlockCipher.process(hexStr, ourKeyTable, false);
			charArray[ic << 1] = hexStr[0];
			charArray[(ic << 1) + 1] = hexStr[1];
			charArray[(ic << 1) + 2] = hexStr[2];
			charArray[(ic << 1) + 3] = hexStr[3];
		}
		// Drops the padding chars left after the last whole block.
		return new String(charArray, 0, strLength);
	}

	public ProvisioningResult(int version, int sequenceNumber,
			byte[] key) {
		// key.length is read before the version check, so a null key fails there first.
		super(version, (byte) 1, key.length,
				sequenceNumber, -1, new byte[key.length], key.clone());
		switch (version) {
		case 1:
		case 2:
			if (key.length != 16)
				throw new IllegalArgumentException(
						decodeIntString(new int[]
								{
								}, 18).intern());
			break;
		default:
			throw new IllegalArgumentException(
					decodeIntString(new int[]
							{
							}, 41).intern());
		}
	}

	public ProvisioningResult(int version, int sequenceNumber, byte[] counter,
			byte[] key) {
		// Same as above, but with an explicit counter; the base class turns a null counter into 8
		// zero bytes.
		super(version, (byte) 1, key.length,
				sequenceNumber, -1, counter, new byte[key.length], key.clone());
		switch (version) {
		case 1:
		case 2:
			if (key.length != 16)
				throw new IllegalArgumentException(
						decodeIntString(new int[]
								{
								}, 18).intern());
			break;
		default:
			throw new IllegalArgumentException(
					decodeIntString(new int[]
							{
							}, 41).intern());
		}
	}

	static void initKeyTable() {
		keyTable = new int[]{};
	}

	@Override
	public void wipeSecrets() { super.wipeSecrets(); }
}
