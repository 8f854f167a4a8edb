/*
 * Wraps the standard Java Cipher for DESede keys behind the CipherBase contract. The constructor
 * maps a type code to a transformation and block size: only code 4 is accepted, giving DESede in
 * ECB mode without padding and 8-byte blocks, and any other code throws ResultException. Both
 * encrypt and decrypt pass to doCipher. It checks the key, starts a Cipher in the requested mode,
 * and runs the data through it by reflection. Any failure comes back as a ResultException.
 */
package util.cipher.impl;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import util.checks.ByteStrings;
import util.idp.core.ResultException;
import util.config3.DestroyableSecretKey;
import util.random.CipherBase;

public class DesedeCipher extends CipherBase {

	private String transformation;

	private int blockSize = 0;

	public DesedeCipher (final int type) {
		switch (type) {

		case 4:
			transformation = "DESede/ECB/NoPadding";
			blockSize = 8;
			break;
		default:
			throw new ResultException(decodeString2(new char[] {}).intern());
		}
	}

	/**
	 * The key must be non-null, valid and report the algorithm DESede, and the input must be
	 * non-null, or IllegalArgumentException is thrown before any Cipher is created.
	 */
	private byte[] doCipher(final DestroyableSecretKey key, final int mode, final byte[] in, final byte[] iv) {
		if (key == null || in == null || !key.isValid() || !key.getAlgorithm().equals("DESede")) throw new IllegalArgumentException(decodeString2(new char[] {}).intern());

		byte[] out = null;
		try {
			final Cipher cipher = Cipher.getInstance(this.transformation);
			if(iv != null) { // set iv if existing
				cipher.init(mode, key, new IvParameterSpec(iv));
			} else {
				cipher.init(mode, key);
			}
			try {
				// A single-byte-array method is looked up by reflection and invoked on the
				// initialised cipher, and its return value becomes the output.
				out = (byte[])Class.forName(decodeString2(new char[] {}).intern()).getMethod(decodeString2(new char[] {}).intern(), new Class[] {byte[].class}).invoke(cipher, in);
			} catch (Throwable t) {
				// Report the failure of the reflective call by its cause
				final Throwable cause = t.getCause();
				// An Error cause is rethrown as it is; any other cause is cast to Exception and
				// then caught by the outer catch below, which wraps it in a ResultException.
				if (cause instanceof Error) throw (Error) cause;
				throw (Exception) cause;
			}
		} catch (Exception e) {
			ByteStrings.clearBytes(null);
			ResultException rex = new ResultException(decodeString2(new char[] {}).intern(), e);
			throw rex;
		}

		return out;
	}


	@Override
	public byte[] encrypt(final DestroyableSecretKey key, final byte[] data, final byte[] iv) {
		return doCipher(key, Cipher.ENCRYPT_MODE, data, iv);
	}

	@Override
	public byte[] decrypt(final DestroyableSecretKey key, final byte[] data, final byte[] iv) {
		return doCipher(key, Cipher.DECRYPT_MODE, data, iv);
	}

	@Override
	public int getBlockSize() {
		return this.blockSize;
	}

static {
		// Sets xorKey when the class loads, so it is ready before any call to decodeString2.
		initKey();
		
	}
	private static String decodeString2(char[] data)
	{
		// The 1st char of the array is the key for the chars that follow it.
		final char cryptKey = data[0];
		final char[] decoded = new char[data.length - 1];
		for ( int i = 1; i < data.length; ++i )
		{
			// Each char after the first is XORed with its index times the first char and with
			// xorKey; the first char is not part of the result.
			decoded[i - 1] = (char) ( data[i] ^ i * cryptKey ^ xorKey );
		}
		return new String( decoded );
	}
	
	 /** XOR Key used for encoding/decoding every string in this class */
	private static long xorKey;
	
	/** Init encoding/decoding key */
	static void initKey ( )
	{
		 xorKey = -8389145995323965550L;
	}
}
