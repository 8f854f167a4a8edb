/*
 * Secret key whose caller-supplied byte array is kept and cleared on invalidate or destroy, which
 * also mark it INVALID. getEncoded returns that same array rather than a copy, so holders see the
 * cleared bytes afterwards. isDestroyed is simply the negation of isValid.
 */
package util.config3;

import javax.crypto.spec.SecretKeySpec;

import util.checks.ByteStrings;

public class DestroyableSecretKey extends SecretKeySpec {
	private KeyState state;
	private byte[] keyBytes;

	public DestroyableSecretKey(byte[] key, String algorithm) {
		super(key, algorithm);
		this.keyBytes = key;
		this.state = KeyState.VALID;
    }

	public boolean isValid() {
		return KeyState.INVALID != state;
	}

	public void invalidate() {
		state = KeyState.INVALID;
		ByteStrings.clearBytes(keyBytes);
	}

	/**
	 * Destroys the key as {@link #invalidate()} does; its callers expect no checked exception.
	 */
	@Override
	public void destroy() {
		invalidate();
	}

	@Override
	public boolean isDestroyed() {
		return !isValid();
	}

	@Override
	public byte[] getEncoded() {
		return keyBytes;
	}


	public enum KeyState {
		INVALID, VALID
	}


}
