/*
 * Implements a fingerprint authentication mode that is also its own verifier and mode descriptor.
 * authenticate checks the platform level and hardware, reads the token's bytes from the input's
 * store, hands them to a BioFingerprintAuthImpl and wipes both. verify, cancel, reset and
 * removeAllKeys share the SecureStorage instance: verify checks an alias, and cancel deletes one
 * and resets FingerprintAuth once storage is empty. Storage errors are rethrown as
 * IdpAuthException with the original code.
 */
package util.bio.store;

import android.os.Build;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthMode;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintRuntimeException;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import util.checks.ByteStrings;
import util.auth.bio.cipher.CharCipher;
import util.auth.modes.ModeDescriptor;
import util.auth.modes.SecureAuthInput;
import util.auth.modes.Verifier;

import java.util.Map;
import java.util.Set;

/**
 * Fingerprint authentication mode that acts as its own {@link Verifier}.
 */
public class FingerprintAuthModeImpl implements BioFingerprintAuthMode, Verifier, ModeDescriptor {

	/**
	 * Key used by every decryptString call; the static initializer sets it before any method runs.
	 */
	private static long decryptionKey;
	private static int sequenceA = 0;
	private static int sequenceB = 1;

	static {
		initDecryptionKey();
	}

	/**
	 * Decodes an obfuscated string with {@link CharCipher} and the static key.
	 */
	private static String decryptString(final char[] encrypted) {
		char[] decryptedBuffer = CharCipher.decode(decryptionKey, encrypted);

		sequenceB = (sequenceA + 61) % 128;
		// The loop XORs each character after the first four with the prefix character at index mod
		// 4 and with its offset times the key, so index 5 uses prefix character 1 and multiplier
		// 1.
		for (int index = 4; index < decryptedBuffer.length; index++) {
			sequenceA = (sequenceB + 125) % 128;
			decryptedBuffer[index] = (char) (decryptedBuffer[index] ^ decryptedBuffer[index % 4] ^ (index - 4) * decryptionKey);
		}
		// The four prefix characters are dropped, so the decoded buffer must hold at least four
		// characters.
		return new String(decryptedBuffer, 4, decryptedBuffer.length - 4);
	}

	static void initDecryptionKey() {
		decryptionKey = -4385993208415108069L;
	}

	@Override
	public boolean verify(String aliasName) throws IdpAuthException {
		// Returns true only when the alias exists; a non-storage exception's hash code becomes the
		// error code.
		SecureStorage secureStorage = SecureStorageFactory.getInstance();
		ByteStrings.requireAllNonNull(secureStorage);
		try {
			if(secureStorage.contains(aliasName)){
				return true;
			}
			return false;
		} catch (IdpStorageException e) {
			throw new IdpAuthException(e.getCode(), e.getCause(), e.getMessage(), e);
		} catch (Exception e) {
			throw new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(), e);
		}
	}

	@Override
	public Verifier getVerifier() {
		return this;
	}

	@Override
	public int getId() {
		// Constant identifier reported for this mode.
		return 2;
	}

	@Override
	public void authenticate(String authenticationToken, AuthInput secretData) throws IdpAuthException {

		SecureByteArray secureByteArr = null;
		ByteStrings.requireAllNonNull(authenticationToken);

		ByteStrings.requireAllNonNull(secretData);

		// Devices below API 23 fail first with code 6200, then disabled fingerprint hardware with
		// 6202, both before any storage access.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			throw new BioFingerprintRuntimeException(6200, decryptString(new char[]{}).intern(), null);
		}
		if(!(new FingerprintHardwareCheck().isEnabled())){
			throw new IdpAuthException(6202, decryptString(new char[]{}).intern());
		}
		//Create instance of the bioFingerAuthImpl
		BioFingerprintAuthImpl bioFingerAuthImpl = new BioFingerprintAuthImpl(authenticationToken);

		ByteStrings.requireAllNonNull(bioFingerAuthImpl);
		try {
			//Retrieve the data for the token from the input's store
			secureByteArr = ((SecureAuthInput) secretData).getStore().read(authenticationToken);

			//Hand the retrieved data to the BioFingerprintAuthImpl object.
			bioFingerAuthImpl.write(authenticationToken, secureByteArr);
		} catch (IdpAuthException e1) {	
			// Auth errors pass through unchanged; other IdpException codes are kept in a new
			// IdpAuthException.
			throw e1;
		} catch (IdpException e2) {	
			throw new IdpAuthException(e2.getCode(),e2.getMessage(),e2);
		} catch(Exception e3){
			throw new RuntimeException(e3);
		} finally {
			// Both buffers are wiped whether or not the write succeeded.
			if (secureByteArr != null) {
				secureByteArr.wipe();
			}
			if (bioFingerAuthImpl != null) {
				bioFingerAuthImpl.wipe();
			}
		}
	}

	@Override
	public void cancel(String aliasName) throws IdpAuthException {

		ByteStrings.requireAllNonEmpty(new String[]{});
		SecureStorage storage = null;

		try {
			storage = SecureStorageFactory.getInstance();
			ByteStrings.requireAllNonNull(storage);
			// An unknown alias fails with code 6214 rather than being ignored.
			if (storage.contains(aliasName)) {

				Map<String,byte[]> storedData = storage.load(aliasName);
				ByteStrings.requireAllNonNull(storedData);

				byte[] nativeCache = storedData.get(SecureStorage.StorageKey.NKCACHE.getKeyName());

				// A non-empty native cache value names the FingerprintAuth entry to remove before
				// the stored record is deleted.
				if (nativeCache.length > 0) {
					ByteStrings.requireAllNonEmpty(new String[]{});
					String nkCache = new String(nativeCache);
					FingerprintAuth.getInstance().remove(nkCache);
				}
				storage.delete(aliasName);
				// After the last alias is deleted, the shared FingerprintAuth state is reset.
				if (storage.listKeys().size() == 0) {
					FingerprintAuth.getInstance().reset();
				}
			} else {
				throw new BioFingerprintException(4000, 6214, decryptString(new char[]{}).intern());
			}
		} catch (IdpStorageException e) {
			throw new IdpAuthException(e.getCode(), e.getCause(), e.getMessage(), e);
		}
	}

	public void removeAllKeys() throws IdpAuthException {
		try {
			SecureStorage storage = SecureStorageFactory.getInstance();
			// Each alias goes through cancel, so the final deletion triggers the reset; a null key
			// set does nothing.
			Set<String> savedKeys = storage.listKeys();
			if (savedKeys != null) {
				for (String aliasName : savedKeys) {
					cancel(aliasName);
				}
			}
		} catch (IdpStorageException e) {
			throw new IdpAuthException(e.getCode(), e.getCause(), e.getMessage(), e);
		}
	}

	@Override
	public void reset(String aliasName) throws IdpAuthException {
		try {
			// Behaves exactly like cancel; non-auth exceptions are wrapped with their hash code as
			// the error code.
			cancel(aliasName);
		} catch (IdpAuthException e) {
			throw e;
		} catch (Exception e) {
			throw new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(), e);
		}
	}

}
