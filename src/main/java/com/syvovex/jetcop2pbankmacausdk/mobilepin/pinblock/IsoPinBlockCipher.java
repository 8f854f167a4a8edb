/*
 * Builds a format-01 PIN block by XORing a padded PIN field with a zero-padded account field. The
 * block is then RSA-encrypted through the crypto provider and returned as hex. buildPinBlock
 * validates its inputs and can be called on its own to get the unencrypted block.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.auth.BouncyCastleCryptoProvider;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoProvider;
import com.syvovex.jetcop2pbankmacausdk.util.ByteMixer;
import com.syvovex.jetcop2pbankmacausdk.util.HexUtil;

import java.security.Key;
import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;

public class IsoPinBlockCipher {

	private CryptoProvider cipher;

	public static final String FORMAT_CODE = "01";

	/**
	 * Each instance creates its own provider, so every encryption allocates a new one.
	 */
	public IsoPinBlockCipher() throws Exception {
		cipher = new BouncyCastleCryptoProvider();
	}

	public String encryptPinBlock(Key publicKey, String pin, String accountNumber, String formatCode)
			throws CryptoException, ParseException, PathException {

		String pinBlock = buildPinBlock(pin, accountNumber, formatCode);

		byte[] dataBytes = cipher.encryptRsa(publicKey, HexUtil.hexToBytes(pinBlock));
		return HexUtil.bytesToHex(dataBytes);
	}

	public String buildPinBlock(String pin, String accountNo, String formatCode) throws ParseException, PathException {
		// Only "01" is accepted; any other code fails with "508", and an account shorter than 12
		// characters fails with "507".
		if (!formatCode.equals(FORMAT_CODE)) {
			throw new PathException().addSegments("508");
		}
		if (accountNo.length() < 12) {
			throw new PathException().addSegments("507");
		}

		// For PIN "1234": length 4 becomes "04", then "041234", then after right padding
		// "041234FFFFFFFFFF"; a PIN longer than 14 characters makes the field exceed 16
		// characters, since rightPad never truncates.
		String piece1 = HexUtil.intToHex(pin.length());
		piece1 = StringUtils.leftPad(piece1, 2, "0");
		piece1 += pin;
		piece1 = StringUtils.rightPad(piece1, 16, "F");

		// Account "123456789012" becomes "0000123456789012"; longer accounts are not truncated.
		String piece2 = StringUtils.leftPad(accountNo, 16, "0");

		byte[] piece1Bytes = HexUtil.hexToBytes(piece1);
		byte[] piece2Bytes = HexUtil.hexToBytes(piece2);

		// For the example above, the XOR result is 04 12 26 CB A9 87 6F ED.
		byte[] pinBlockBytes = ByteMixer.xorBytes(piece1Bytes, piece2Bytes);
		return HexUtil.bytesToHex(pinBlockBytes);
	}

}
