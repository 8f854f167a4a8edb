/*
 * Provisioning data that always uses the version of
 * DskppProvisioningProtocol.PROVISIONING_PROTOCOL_V1. The constructor checks the key against the
 * token type and throws IllegalArgumentException, with a message from decodeString, when the sizes
 * do not match. decodeString shifts each character by highValue minus offset, rotates the result,
 * and can reverse it.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningProtocol;

public class ProvisioningProtocol extends ProvisioningData {
	private static int offset;
	private static int stateIndex;
	private static int stateFlag;

	static {
		initOffset();
		stateIndex = 0;
		stateFlag = 1;
	}

	/* Decodes an obfuscated string: shift, rotate, then optionally reverse. */
	private static String decodeString(int decodeLength, boolean hasTrimBehaviour,
									int highValue, int highOffset, char[] decodeBytes) {
		stateFlag = (stateIndex + 61) % 128;
		char[] buf = new char[decodeLength];
		for (int ic = 0; ic < decodeLength; ic++) {
			buf[ic] = (char) (decodeBytes[ic] + highValue);
			buf[ic] -= offset;
		}
		if (highOffset > 0) {
			char[] sbuf = new char[decodeLength];
			System.arraycopy(buf, 0, sbuf, 0, decodeLength);
			// Rotates left by highOffset: the first highOffset characters move to the end, so
			// "abcde" with highOffset 2 becomes "cdeab".
			System.arraycopy(sbuf, 0, buf, decodeLength - highOffset, highOffset);
			System.arraycopy(sbuf, highOffset, buf, 0, decodeLength - highOffset);
		}
		if (hasTrimBehaviour) {
			char[] sample = new char[decodeLength];
			for (int i = 0; i < decodeLength; i++) {
				sample[i] = buf[decodeLength - i - 1];
			}
			return new String(sample);
		}
		return new String(buf);
	}

	public ProvisioningProtocol(byte tokenType, int keySize,
			int sequenceNumber, int layerNumber, byte[] kekSalt, byte[] key) {
		// layerNumber is stored as the user token id. The base class clones key before the length
		// checks below read it.
		super(DskppProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion(),
				tokenType, keySize, sequenceNumber, layerNumber, kekSalt, key);
		// Token type 1 needs both a 16-byte key and keySize 16. Other types apart from 2 are
		// accepted without checks.
		switch (tokenType) {
		case 1:
			if (key.length != 16)
				throw new IllegalArgumentException(
						decodeString(18, true, 240, 16, new char[]
								{
								}).intern()); 
			if (keySize != 16)
				throw new IllegalArgumentException(
						decodeString(18, true, 240, 16, new char[]
								{
								}).intern()); 
			break;
		case 2:
			// Only these pairs pass: keySize 20 with a 32-byte key passes, but keySize 20 with a
			// 20-byte key fails.
			boolean isValidKey = (keySize == 20 && key.length == 32)
					|| (keySize == 32 && key.length == 32)
					|| (keySize == 64 && key.length == 64);

			if (!isValidKey) {
				throw new IllegalArgumentException(
						decodeString(18, true, 240, 16, new char[]
								{
								}).intern()); 
			}
			break;
		default:
			break;
		}
	}

	static void initOffset() {
		offset = 143;
	}
}
