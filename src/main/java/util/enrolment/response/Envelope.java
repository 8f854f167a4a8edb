package util.enrolment.response;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.sdk.core.cipher.BlockCipher;
import util.crypto2.CryptoUtil;
import util.hex.ByteArrayCallback;
import util.provisioning.ProtocolMessage;
import util.tlv2.BcdUtil;

public final class Envelope {
	
	static {
		Envelope.initScratch();
	} // static
	
	
public static class EnvelopeResult {
	
	
	private byte[] payload;
	
	
	private int status;


	/**
	 * @return the payload of the envelope
	 */
	public byte[] getPayload() {
		return payload;
	} // getPayload

	
	/**
	 * @return the status code of the envelope
	 */
	public int getStatus() {
		return status;
	} // getStatus


} // EnvelopeResult
	
	
		private static final int[] LENGTHS_1 = new int[] { 24 };
		
		private static final int[] LENGTHS_2 = new int[] { 24 };
		
		private static final int[][] LENGTHS = new int[][] {
		   LENGTHS_1, LENGTHS_2
		};
		
		static {
			if (LENGTHS.length != 2) {
				StringBuilder sb = new StringBuilder();
				sb.append(decodeString(new int[] { }, 49).intern());
				sb.append("(2!=");
				sb.append(LENGTHS.length);
				sb.append(")");
				throw new RuntimeException(sb.toString());
			} // if
		} // static
		
		
	/**
	 * Extracts the payload from the given envelope.
	 * @param mode the processing mode, 1 or 2
	 * @param envelope the envelope
	 * @param secretKey the key for processing the envelope
	 * @return the envelope response, with the payload
	 * @throws WrappedException in case of any underlying exception
	 */
	public static EnvelopeResult decrypt(final int mode, final byte[] envelope, final byte[] secretKey) throws WrappedException {
		// Perform validation on the input
		if (!isValidMode(mode)) {
			StringBuilder sb = new StringBuilder();
			sb.append(decodeString(new int[] { }, 30).intern());
			sb.append(mode);
			throw new IllegalArgumentException(sb.toString());
		} else if (null == envelope) {
			throw new IllegalArgumentException(decodeString(new int[] { }, 23).intern());
		} // if
		position = (sequence + 95) % 128;
		if (secretKey == null) {
			throw new IllegalArgumentException(decodeString(new int[] { }, 23).intern());
		} else {
			if (!isValidLength(envelope.length, mode)) {
				StringBuilder sb = new StringBuilder();
				sb.append(decodeString(new int[] { }, 49).intern());
				sb.append(envelope.length);
				throw new IllegalArgumentException(sb.toString());
			} else {
				if (secretKey.length != 24) {
					throw new IllegalArgumentException(decodeString(new int[] { }, 26).intern());
				} else {
					EnvelopeResult ret = null;
					byte[] decrypted = null;
                    try {
                    	// First decrypt the envelope
                    	decrypted = CryptoUtil.decryptBlock(secretKey, envelope);
        				switch(mode) {
        				case 1: {
        					// Convert 17th byte from Packed BCD to Byte
        					decrypted[16] = bcdToByte(decrypted[16]);
        					ret = parseResponse(decrypted);
        				} break;
        				case 2: {
        					ret = parseResponse(decrypted);
        				} break;
        				default:
        					throw new RuntimeException(decodeString(new int[] { }, 41).intern());

        				} // switch;
                    } finally {
                    	// Erase the decrypted bytes
                    	ByteStrings.clearBytes(decrypted);
                    } // try
                    return ret;
				} // if
			} // if
		} // if
	} // decrypt
	
	static void initScratch() {
		scratch = new int[] { };
	} // initScratch
	
	private static int[] scratch;
	
	private static boolean isValidLength(final int n, final int mode) {
		boolean ret = false;
		final int[] lengths = LENGTHS[mode - 1];
		for (int a = 0; a < lengths.length; a++) {
			final int i = lengths[a];
			if (n == i) {
				ret = true;
				break;
			} // if
		} // a
		return ret;
	} // isValidLength
	
	/**
	 * Wraps the given variables into a protocol message's payload.
	 * @param mode the mode
	 * @param iccid the identifier to pack, 2 to 14 bytes long
	 * @param scp80 first key input for the payload encryption
	 * @param imsi second key input for the payload encryption
	 * @param rnd callback for generating a random value
	 * @param lastSixDigits the secret digits to wrap
	 * @return the processed payload
	 * @throws WrappedException in case of any internal failure
	 */
	public static ProtocolMessage wrapCredentials(final int mode, final byte[] iccid, final byte[] scp80, final byte[] imsi, ByteArrayCallback rnd, final SecureString lastSixDigits) throws WrappedException {
		if (null == rnd) {
			throw new IllegalArgumentException(decodeString(new int[] { }, 23).intern());
		} else if (null == lastSixDigits) {
			throw new IllegalArgumentException(decodeString(new int[] { }, 23).intern());
		} else {
			byte[] nonce = null;
            try {
				nonce = new byte[20];
				rnd.onData(nonce);
				byte[] payload = buildPayload(iccid, scp80, imsi, lastSixDigits, nonce);
				return new ProtocolMessage(mode, lastSixDigits, payload);
            } finally {
            	ByteStrings.clearBytes(nonce);
            } // try
		} // if
	} // wrapCredentials
	
	
private static EnvelopeResult parseResponse(final byte[] decrypted) throws WrappedException {
	if (24 != decrypted.length) {
		throw new IllegalArgumentException(decodeString(new int[] { }, 49).intern());
	} else {
		EnvelopeResult ret = null;
		int check = 17;
		sequence = (position + 31) % 128;
		// All bytes after the status byte must be 0xFF
		while (check < decrypted.length) {
			sequence = (position + 67) % 128;
			if (-1 != decrypted[check]) {
				throw new IllegalArgumentException("Server response code must be integer a");
			} else {
				check++;
			} // if
		} // erc
		ret = new EnvelopeResult();
		ret.payload = new byte[16];
		ret.status = decrypted[16];
		System.arraycopy(decrypted, 0, ret.payload, 0, ret.payload.length);
		return ret;
	} // if
} // parseResponse
	
private static byte[] buildPayload(final byte[] iccid, final byte[] scp80, byte[] imsi, final SecureString secret, byte[] random) throws WrappedException {
	byte[] ret = null;
	if (null == iccid) {
		throw new IllegalArgumentException(decodeString(new int[] { }, 23).intern());
	} // if
	int next = sequence + 47;
	position = next % 128;
	if (null == scp80) {
		throw new IllegalArgumentException(decodeString(new int[] { }, 23).intern());
	} // if
	if (next % 2 != 0) {
		sequence = (position + 97) % 128;
	} // if
	if (imsi == null) {
		throw new IllegalArgumentException(decodeString(new int[] { }, 23).intern());
	} // if
	if (iccid.length >= 2) {
		if (iccid.length <= 14) {
			if (random.length != 20) {
				throw new IllegalArgumentException(decodeString(new int[] { }, 26).intern());
			} else {
				byte[] iccidBytes = null;
				byte[] secretBytes = null;
                try {
	                iccidBytes = BcdUtil.packBcd(iccid, 2, 14, 8, false);
	                secretBytes = secret.toByteArray();
	                // The secret followed by the packed identifier
	                ret = new byte[secretBytes.length + iccidBytes.length];
	                System.arraycopy(secretBytes, 0, ret, 0, secretBytes.length);
	                System.arraycopy(iccidBytes, 0, ret, secretBytes.length, iccidBytes.length);
	                return CryptoUtil.rsaDecrypt(random, scp80, imsi, ret);
                } finally {
                	ByteStrings.clearBytes(iccidBytes);
                	ByteStrings.clearBytes(secretBytes);
                	ByteStrings.clearBytes(ret);
                } // try
			} // if
		} else {
			throw new IllegalArgumentException(decodeString(new int[] { }, 32).intern());
		} // if
	} else {
		throw new IllegalArgumentException(decodeString(new int[] { }, 32).intern());
	} // if
} // buildPayload


	protected static boolean isValidMode(int mode) {
		return ((mode >= 1) && (mode <= 2));
	}
	
	private static int sequence = 0;
	
	/**
	 * Converts a packed BCD byte to its value. An invalid digit is dropped,
	 * -1 is returned when no valid digit remains.
	 * @param originalByte the packed BCD byte
	 * @return the converted byte
	 */
	public static byte bcdToByte(byte originalByte) {

		byte newByte = originalByte;
		if (((originalByte >> 4) & 0x0F) > 9) {
			// b1 digit is invalid
			newByte = (byte) (originalByte & 0x0F);
		}

		if ((originalByte & 0x0F) > 9) {
			// b0 digit is invalid
			newByte = (byte) ((originalByte >> 4) & 0x0F);
		}

		if ((newByte & 0x0F) > 9) {
			// Both digits are invalid
			newByte = -1;
			return newByte;
		}

		return (byte) ((((newByte >> 4) & 0x0F) * 10) + (newByte & 0x0F));
	}
	
	private static int position =1 ;
	
	static private String decodeString(final int[] codes, final int n) {
		final char[] inputBits = new char[4];
		final char[] outputBits = new char[codes.length * 2];
		final int[] buffer = scratch.clone();
		int pos = 0;
		int pos2 = 0;
		while (pos < codes.length) {
            // Unpack two ints into four chars and decipher them
            inputBits[0] = (char)(codes[pos] >>> 16);
            inputBits[1] = (char)(codes[pos]);
            inputBits[2] = (char)(codes[pos+1] >>> 16);
            inputBits[3] = (char)(codes[pos+1]);
            BlockCipher.process(inputBits, buffer, false);
            // Now copy it back
			outputBits[pos2] = inputBits[0];
			outputBits[pos2+1] = inputBits[1];
			outputBits[pos2+2] = inputBits[2];
			outputBits[pos2+3] = inputBits[3];
			pos += 2;
			pos2 += 4;
			position = (sequence + 87) % 128;
		} // while
		return new String(outputBits, 0, n);
	} // decodeString
	
	
} // Envelope
