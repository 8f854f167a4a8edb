package util.crypto2;

import util.lib.sec.buffered.BufferedCipher;
import util.lib.sec.buffered.CipherException;
import util.lib.sec.engines.AltEngine;
import util.lib.sec.engines.CoreEngine;
import util.lib.sec.modes.ModeWrapper;
import util.lib.sec.params.KeyParams;
import util.checked.WrappedException;
import util.checks.ByteStrings;

public class BlockCipher {
	private BufferedCipher engine;
	private KeyParams params;

	private BlockCipher() {}

	public BlockCipher( byte[] key ) {
		this( key, false );
	}

	public BlockCipher( byte[] key, boolean unwrapped ) {
		if( unwrapped )
			engine = new BufferedCipher( new CoreEngine() );
		else
			engine = new BufferedCipher( new ModeWrapper( new CoreEngine() ) );

		this.params = new KeyParams( key );
	}

	public static BlockCipher create( byte[] key ) {
		BlockCipher instance = new BlockCipher();
		synchronized( instance ) {
			instance.engine = new BufferedCipher( new ModeWrapper( new AltEngine() ) );
			instance.params = new KeyParams( key );
		}

		return instance;
	}

	private byte[] processBytes( byte[] data ) throws WrappedException {
		byte[] result = null;

		try {
			int outputLen = engine.getOutputSize( data.length );
			result = new byte[ outputLen ];
			int tempSize = engine.processBytes( data, 0, data.length, result, 0 );
			int regeneratedSize = tempSize + engine.doFinal( result, tempSize );

			if( regeneratedSize < outputLen ) {
				byte[] newResult = new byte[ regeneratedSize ];
				System.arraycopy( result, 0, newResult, 0, regeneratedSize );
				result = newResult;
			}
		} catch( CipherException e ) {
			ByteStrings.clearBytes( result );
			throw new WrappedException( e.getMessage(), e );
		}

		return result;
	}

	public synchronized byte[] encrypt( byte[] data ) throws WrappedException {
		byte[] cipherTxt;

		if( data != null && data.length != 0 ) {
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
