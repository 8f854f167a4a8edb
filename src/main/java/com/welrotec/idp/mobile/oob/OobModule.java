package com.welrotec.idp.mobile.oob;

import com.welrotec.idp.mobile.core.ActivationException;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;

import util.idp.core.MobileIdpCore;
import util.pin.level.Level;
import util.oob.OobManagerImpl;

/**
 * An OOB module that provides creation methods for OobManager.
 */
public class OobModule {

	private static char[] decodeTable;

	static {
		initDecodeTable();
	}

	private OobModule() {

		if (null == MobileIdpCore.getInstance().getConfiguration(
				decryptString(new int[]{}, new byte[]{}, false).intern())) {
			throw new IllegalArgumentException(
					decryptString(new int[]{}, new byte[]{}, true).intern());
		}

		if (!MobileIdpCore.getDataStore().isInitialized(Level.OOB)) {
			throw new ActivationException(
					decryptString(new int[]{}, new byte[]{}, false).intern());
		}
	}

	/**
	 * Initialize a new instance of {@link OobModule}.
	 */
	public static OobModule create() {
		return new OobModule();
	}

	/**
	 * Creates a new instance of an {@link OobManager} implementation.
	 * 
	 * @param publicKey
	 *            a RSA public key used by OobManager
	 * @return An {@link OobManager} instance.
	 */
	public OobManager createOobManager(URL qrProxyUrl, String qrCodeAlphabet,
			String qrFrameEndMarker, RSAPublicKey publicKey) {

		return createOobManager(qrProxyUrl, qrCodeAlphabet, qrFrameEndMarker,
				publicKey.getPublicExponent().toByteArray(), publicKey
						.getModulus().toByteArray());
	}

	/**
	 * Creates a new instance of an {@link OobManager} implementation.
	 * 
	 * @param publicKeyExponent
	 *            The exponent of a RSA public key used by OobManager
	 * @param publicKeyModulus
	 *            The modulus of a RSA public key used by OobManager
	 *
	 * @return An {@link OobManager} instance.
	 */
	public OobManager createOobManager(URL qrProxyUrl, String qrCodeAlphabet,
			String qrFrameEndMarker, byte[] publicKeyExponent,
			byte[] publicKeyModulus) {

		return new OobManagerImpl(qrProxyUrl, qrCodeAlphabet,
				qrFrameEndMarker, publicKeyExponent, publicKeyModulus);
	}

	/* package */ static void initDecodeTable() {
		decodeTable = new char[]{};
	}

	private static String decryptString(int[] enc_params, byte[] enc,
			boolean reverse_result) {
		// read decoding parameters
		int offset = enc_params[0];
		int capacity = enc_params[1];
		final int char_rot = enc_params[2];
		int bit_rot = enc_params[3];
		// extract encoded result string
		char[] tmp = new char[capacity];
		System.arraycopy(decodeTable, offset, tmp, 0, capacity);

		// restore the low bits and undo the running difference
		char[] strarr;
		if (enc != null) {
			strarr = new char[capacity];
			char prev_c = 0;
			for (int i = 0; i < capacity; i++) {
				if (enc[i] == 1) {
					strarr[i] = ((char) ((tmp[i] << 1) + 1 - prev_c));
				} else {
					strarr[i] = ((char) ((tmp[i] << 1) - prev_c));
				}
				prev_c = strarr[i];
			}
		} else {
			strarr = tmp;
		}

		// rotate left by bit_rot positions
		if (bit_rot > 0) {
			char[] copy = new char[capacity];
			System.arraycopy(strarr, 0, copy, 0, capacity);
			System.arraycopy(copy, 0, strarr, capacity - bit_rot, bit_rot);
			System.arraycopy(copy, bit_rot, strarr, 0, capacity - bit_rot);
		}

		// optionally reverse
		char[] result;
		if (reverse_result) {
			result = new char[capacity];
			for (int i = 0; i < capacity; i++) {
				result[i] = strarr[capacity - i - 1];
			}
		} else {
			result = strarr;
		}

		// optionally subtract char code
		if (char_rot > 0) {
			for (int i = 0; i < capacity; i++) {
				result[i] -= enc_params[2];
			}
		}
		return new String(result);
	}

}
