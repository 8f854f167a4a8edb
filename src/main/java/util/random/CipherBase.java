/*
 * Defines the contract for symmetric ciphers that take a DestroyableSecretKey, input bytes and an
 * optional IV, plus the cipher's block size. The create factory picks the implementation by mode
 * code: codes 2, 3 and 5 give BlockCipher, 4 gives DesedeCipher, and any other code throws
 * ResultException.
 */
package util.random;

import util.sdk.core.chars.CharCipher2;
import util.sdk.core.cipher.BlockCipher;
import util.cipher.impl.DesedeCipher;
import util.idp.core.ResultException;
import util.config3.DestroyableSecretKey;

public abstract class CipherBase {

	protected CipherBase() {
	}

	public static CipherBase create(int mode) {
		switch (mode) {
		case 2:
		case 3:
			return new BlockCipher(mode);
		case 4:
			return new DesedeCipher(mode);
		case 5:
			return new BlockCipher(mode);
			
		default: throw new ResultException(decodeString(new char[] {}).intern());
		}

	}

	public abstract byte[] encrypt(DestroyableSecretKey key, byte[] data, byte[] iv);

	public abstract byte[] decrypt(DestroyableSecretKey key, byte[] data, byte[] iv);

	public abstract int getBlockSize();

	private static String decodeString(char[] data)
	{
		char[] buff = new char[data.length];
		// The cipher decodes 2 chars at a time.
		char[] toDecode = new char[2];
		// Works in steps of two, so an odd-length array would read past its end.
		for ( int i = 0; i < data.length; i += 2 )
		{
			toDecode[0] = data[i];
			toDecode[1] = data[i + 1];
			// Decode!
			CharCipher2.decryptPair(toDecode, __key1, __key2, __key3, __key4);
			// Pour the chars into our buffer!
			buff[i] = toDecode[0];
			buff[i + 1] = toDecode[1];
		}
		// The 1st decoded char is the length of the string that follows it.
		final char len = buff[0];
		// The first decoded char is the length, so the string starts at index 1 and runs that many
		// chars.
		return new String( buff, 1, len );
	}
	
	/** Encoding/decoding keys */
	private static char __key1;
	private static char __key2;
	private static char __key3;
	private static char __key4;
	
	static {
		// The four pair keys are set when the class loads, before decodeString can be called.
		initChars();
	}

	static void initChars ( )
	{
		__key1 = 0x529C;
		__key2 = 0xBBC9;
		__key3 = 0x8448;
		__key4 = 0xF6C5;
	}

}
