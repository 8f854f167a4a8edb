/*
 * A PIN authentication mode that also acts as its own verifier and mode descriptor. getVerifier
 * hands back this same instance, and verify returns true for every alias. authenticate and cancel
 * throw unchecked exceptions, and reset turns storage failures into an authentication error.
 */
package util.pin;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthMode;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import util.auth.modes.ModeDescriptor;
import util.auth.modes.Verifier;
import util.storage.StorageProvider;

/**
 * PIN authentication mode.
 */
public class PinAuthProvider implements PinAuthMode, Verifier, ModeDescriptor {

	/**
	 * Builds the result one character for each input element after the first. The first element is
	 * a seed, and element i is XORed with i times the seed and with xorKey, then cast to char.
	 */
	private static String decodeString(char[] encoded) {
		char seed = encoded[0];
		char[] decoded = new char[(encoded.length - 1)];
		for (int i = 1; i < encoded.length; i++) {
			decoded[(i - 1)] = ((char) (encoded[i] ^ (i * seed) ^ xorKey));
		}
		return new String(decoded);
	}

	/**
	 * The char cast in decodeString keeps only the low 16 bits of the XOR, so only those bits of
	 * this long affect the result.
	 */
	private static long xorKey = -7064570520590222599L;

	@Override
	public boolean verify(String alias) {
		return true;
	}

	@Override
	public Verifier getVerifier() {
		return this;
	}

	/**
	 * The corresponding auth mode ID for pin auth.
	 */
	@Override
	public int getId() {
		return 1;
	}

	/**
	 * Not supported; always throws.
	 */
	@Override
	public void authenticate(String alias, AuthInput input) throws IdpAuthException {
		throw new IdpRuntimeException(decodeString(new char[] {}).intern());
	}

	/**
	 * Not supported; always throws.
	 */
	@Override
	public void cancel(String alias) throws IdpAuthException {
		throw new IdpRuntimeException(decodeString(new char[] {}).intern());
	}

	/**
	 * Checks the store for the given alias; storage errors are reported as
	 * authentication errors.
	 */
	@Override
	public void reset(String alias) throws IdpAuthException {
		try {
			StorageProvider.getInstance().contains(alias);
		} catch (IdpStorageException e) {
			throw new IdpAuthException(6004, e, e.getMessage());
		}
	}
}
