/*
 * Adapts CryptoUtil to the BlockCipher interface: each method passes its input and key straight to
 * one CryptoUtil call and rethrows a WrappedException as an IdpRuntimeException built from it and
 * its message.
 */
package util.a.z.vic;

import com.welrotec.idp.mobile.core.IdpRuntimeException;

import util.checked.WrappedException;
import util.crypto2.CryptoUtil;

class CryptoAdapter implements BlockCipher {

	@Override
	public byte[] encryptBlock(byte[] input, byte[] key) {
		try {
			return CryptoUtil.decryptCbc(input, key);
		} catch (WrappedException t) {
			// Only WrappedException is caught here; any other exception from CryptoUtil propagates
			// unchanged.
			throw new IdpRuntimeException(t, t.getMessage());
		}
	}

	@Override
	public byte[] decryptBlock(byte[] input, byte[] key) {
		try {
			return CryptoUtil.encrypt(input, key);
		} catch (WrappedException t) {
			throw new IdpRuntimeException(t, t.getMessage());
		}
	}
}
