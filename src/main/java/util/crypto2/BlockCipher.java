/*
 * Wraps a Bouncy Castle buffered block cipher and a fixed key so that a whole byte array is
 * encrypted or decrypted in one call. The constructors choose triple DES, either in CBC mode or
 * with no chaining mode, and create chooses single DES in CBC mode. Each of these keeps the key so
 * the shared engine can be re-initialised for the right direction before every operation. encrypt
 * and decrypt are synchronized because they share that one engine. Null or empty input returns an
 * empty array without touching the engine.
 */
package util.crypto2;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import util.checked.WrappedException;
import util.checks.ByteStrings;

public class BlockCipher {
	private BufferedBlockCipher engine;
	private KeyParameter params;

	private BlockCipher() {}

	public BlockCipher( byte[] key ) {
		this( key, false );
	}

	/**
	 * When unwrapped is true, blocks are enciphered independently with no chaining; no padding is
	 * configured either way, so input length must be a multiple of the 8-byte block.
	 */
	public BlockCipher( byte[] key, boolean unwrapped ) {
		if( unwrapped )
			engine = new BufferedBlockCipher( new DESedeEngine() );
		else
			engine = new BufferedBlockCipher( new CBCBlockCipher( new DESedeEngine() ) );

		this.params = new KeyParameter( key );
	}

	public static BlockCipher create( byte[] key ) {
		BlockCipher instance = new BlockCipher();
		synchronized( instance ) {
			instance.engine = new BufferedBlockCipher( new CBCBlockCipher( new DESEngine() ) );
			instance.params = new KeyParameter( key );
		}

		return instance;
	}

	/**
	 * Callers must init the engine first; output is sized by getOutputSize, filled by processBytes
	 * plus doFinal, then trimmed to what was actually written.
	 */
	private byte[] processBytes( byte[] data ) throws WrappedException {
		byte[] result = null;

		try {
			int outputLen = engine.getOutputSize( data.length );
			result = new byte[ outputLen ];
			int tempSize = engine.processBytes( data, 0, data.length, result, 0 );
			int regeneratedSize = tempSize + engine.doFinal( result, tempSize );

			// getOutputSize is only an upper bound, so the array is copied down when doFinal emits
			// fewer bytes.
			if( regeneratedSize < outputLen ) {
				byte[] newResult = new byte[ regeneratedSize ];
				System.arraycopy( result, 0, newResult, 0, regeneratedSize );
				result = newResult;
			}
		} catch( InvalidCipherTextException e ) {
			// The partial output is wiped before the failure is rethrown as a checked
			// WrappedException.
			ByteStrings.clearBytes( result );
			throw new WrappedException( e.getMessage(), e );
		}

		return result;
	}

	public synchronized byte[] encrypt( byte[] data ) throws WrappedException {
		byte[] cipherTxt;

		if( data != null && data.length != 0 ) {
			// Re-init sets direction and key and resets chaining state, so calls do not depend on
			// each other.
			engine.init( true, params );
			cipherTxt = processBytes( data );
		} else
			cipherTxt = new byte[0];

		return cipherTxt;
	}

	public synchronized byte[] decrypt( byte[] cipherTxt ) throws WrappedException {
		byte[] plainTxt;
		if( cipherTxt != null && cipherTxt.length != 0 ) {
			engine.init( false, params );
			plainTxt = processBytes( cipherTxt );
		} else
			plainTxt = new byte[0];

		return plainTxt;
	}
}
