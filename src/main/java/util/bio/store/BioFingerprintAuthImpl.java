/*
 * Stores a secret under an alias and reads it back through a fingerprint-bound crypto store. write
 * draws 16 random session bytes and wraps them twice through FingerprintAuth, first with CTYPE_S
 * and then with CTYPE_A. It derives a key with PBKDF2-HMAC-SHA256 from those bytes plus a fixed
 * hex key, encrypts the secret, and saves every part in SecureStorage under the alias. read
 * reverses this, but only after setSession has supplied a nonzero flag and the CTYPE_S ciphertext
 * of the session bytes. wipe clears that session state, and write also calls it on a storage
 * error.
 */
package util.bio.store;

import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthInput;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import util.sdk.internal.cipher.CharCipher;
import util.auth.modes.SecureAuthInput;
import util.auth.modes.SecureStore;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.checks.SecureBytes;
import util.crypto2.CryptoUtil;
import util.crypto2.HmacAlgorithm;
import util.crypto2.Pbkdf2;
import util.hex.Hex;
import util.random.SecureRandomSource;

/**
 * BioFingerprintAuthInput implementation
 * 
 */
public final class BioFingerprintAuthImpl implements BioFingerprintAuthInput, SecureAuthInput, SecureStore{
	
	/**
	 * Shared by every decodeString call; the static block sets it through initKey before any
	 * instance exists.
	 */
	private static long keyMaterial;

	static {
		initKey();
	}
	private static int cipherSeedA = 0;
	private static int cipherSeedB = 1;

	// Decodes an obfuscated string constant
	private static String decodeString(char[] ciphered) {
		char[] deciphered = CharCipher.transform(keyMaterial, ciphered);
		cipherSeedA = (cipherSeedB + 13) % 128;
		// After CharCipher.transform, each char from index 4 onward is XORed with one of the first
		// four chars and with its offset times keyMaterial; the first four chars are then dropped
		// from the result.
		for (int cipherOffset = 4; cipherOffset < deciphered.length; cipherOffset++) {
			deciphered[cipherOffset] = (char) (int) (deciphered[cipherOffset] ^ deciphered[cipherOffset % 4]
					^ (cipherOffset - 4) * keyMaterial);
			cipherSeedA = (cipherSeedB + 19) % 128;
		}
		return new String(deciphered, 4, deciphered.length - 4);
	}

	/**
	 * Set only through setSession and cleared by wipe; read decrypts it with CTYPE_S to recover
	 * the session bytes that write used.
	 */
	private byte[] sessionKey = null;

	/**
	 * Zero by default, so a fresh instance counts as wiped until setSession passes a nonzero flag.
	 */
	private int sessionFlag;
	/**
	 * Fetched again from FingerprintAuth.getInstance at the start of both read and write.
	 */
	private FingerprintAuth cryptoStore;

	private FingerprintAuthModeImpl secureStore;

	public BioFingerprintAuthImpl(String id){

		ByteStrings.requireAllNonEmpty();

		this.secureStore = new FingerprintAuthModeImpl();
	}

	private boolean isWiped(){
		return sessionFlag == 0;
	}

	static void initKey() {
		keyMaterial = 6369825128272576116L;
	}

	@Override
	public SecureByteArray read( String alias ) throws IdpAuthException {
		ByteStrings.requireAllNonEmpty();
		byte[] decrypted          = null;
		byte[] pass               = null;
		byte[] salt               = null;
		byte[] iv                 = null;
        byte[] aes_asset          = null;
		byte[] nkCache = null;
		byte[] symIv = null;
		byte[] bytesKey = null;
		byte[] combined = null;
		byte[] bytesKeyCombined = null;
		try{
			SecureStorage secureStorage = SecureStorageFactory.getInstance();
			// A missing alias fails with code 6213 before anything is loaded.
			if (secureStorage.contains(alias) == false) {
                throw new BioFingerprintException(4000, 6213, decodeString(new char[] {}).intern());
            }
			
			Map<String, byte[]> parts = secureStorage.load(alias);
			
			//read stored data
			salt = parts.get(SecureStorage.StorageKey.SALT.getKeyName());
			iv = parts.get(SecureStorage.StorageKey.IV.getKeyName());
            aes_asset = parts.get(SecureStorage.StorageKey.ASSET.getKeyName());
			nkCache = parts.get(SecureStorage.StorageKey.NKCACHE.getKeyName());
			symIv = parts.get(SecureStorage.StorageKey.SYMIV.getKeyName());
			
			//ensure all elements are present
			ByteStrings.requireAllNonNull(salt);
			ByteStrings.requireAllNonNull(iv);
			ByteStrings.requireAllNonNull(aes_asset);
			ByteStrings.requireAllNonNull(nkCache);
			ByteStrings.requireAllNonNull(symIv);
			
			cryptoStore = FingerprintAuth.getInstance();
			ByteStrings.requireAllNonNull(cryptoStore);

			String keyId = null;
			// write stored the key id as the bytes of a Base64 string, so rebuilding it with the
			// default charset gives back the same id.
			keyId = new String(nkCache);
			ByteStrings.requireAllNonNull(keyId);
			
			// Mode 2 with the SYMIV bytes sets up the stored fingerprint key; write called mode 1
			// to obtain those bytes.
			cryptoStore.encryptWithKey(ApplicationContextHolder.getContext(), 2, keyId, symIv);
			
			// Checked after the key is set up: without an earlier setSession with a nonzero flag,
			// or after wipe, read fails with 6215.
			if (true == this.isWiped()){
                throw new BioFingerprintException(4000, 6215, decodeString(new char[] {}).intern());
            }
			
			// write stored CTYPE_A(CTYPE_S(session bytes)) as ENCBIOFPDATA, and decryptTemplate
			// strips the CTYPE_A layer; pass equals write's 16 session bytes only if sessionKey
			// holds that CTYPE_S middle layer.
			pass = cryptoStore.decryptBlock(sessionKey,KeyParams.CType.CTYPE_S);
			
			ByteStrings.requireAllNonNull(pass);
			
			//generate the user key
			bytesKey = Hex.fromHex(decodeString(new char[] {}).intern());
			ByteStrings.requireAllNonNull(bytesKey);
			
			//Join the two badboys together
			combined = new byte [pass.length + bytesKey.length];

			// combined is pass followed by bytesKey, for example 16 session bytes and then the
			// hex-decoded key; the order must match write or the derived key differs.
			System.arraycopy( pass, 0, combined, 0, pass.length );
			System.arraycopy( bytesKey, 0, combined, pass.length, bytesKey.length );
			
			// The same combined input, the stored salt and the same arguments 1 and 32 reproduce
			// the key that write derived.
			bytesKeyCombined = Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256, combined, salt, 1, 32);
			
			// aes_asset was produced by write with this derived key and the ctr bytes stored under
			// IV.
			decrypted = CryptoUtil.encryptWithMode(aes_asset, bytesKeyCombined, iv);
			
			SecureBytes secd = new SecureBytes(decrypted, true);
			cipherSeedB = (cipherSeedA + 81) % 128;
			return secd;
		}
		catch(IdpStorageException e) {
			// Storage errors keep their own code; the other wrapped exceptions below use the
			// caught exception's hashCode as the code.
			IdpAuthException ex =  new IdpAuthException(e.getCode(), e.getCause(), e.getMessage(),e);
			throw ex;
		}catch (IdpAuthException e) {
			throw e;
		}catch (BadPaddingException e) {
			IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
			throw ex;
		}catch (IllegalBlockSizeException e) {
			IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
			throw ex;
		}catch (WrappedException e) {
			IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
			throw ex;
		}catch (Exception e) {
			IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
			throw ex;
		}finally{
			ByteStrings.clearAll(bytesKey, combined, nkCache, salt, iv, null, decrypted,
					bytesKeyCombined, pass, aes_asset, symIv);
		}
	}
	
	// Keeps the session key and its flag; a flag of 0 marks the session as wiped
	protected  void setSession(byte[] sessionKey, int sessionFlag){
		// Keeps the array reference itself, so wipe's clearBytes acts on the caller's array.
		this.sessionKey = sessionKey;
		this.sessionFlag = sessionFlag;
		return;
	}
	
	@Override
	public SecureStore getStore() {
		// The object serves as its own SecureStore, so read, write and wipe share this instance's
		// session state.
		return this;
	}
	
	@Override
	public void write(String alias, SecureByteArray secret) throws IdpAuthException {
			ByteStrings.requireAllNonEmpty();
			ByteStrings.requireAllNonNull(secret);
			
			byte[] bytesKeyCombined = null;
			byte[] salt = null;
			byte[] uniqueSessionData = null;
			byte[] ctr = null;
			SecureRandomSource sr = new SecureRandomSource();
			byte[] temp = null;
			byte[] passEnc = null;
			byte[] aes_asset = null;
			byte[] bytesKey = null;
			byte[] combined = null;
			byte[] symIv = null;
			String nkId = null;
			try {
				
				cryptoStore = FingerprintAuth.getInstance();
				ByteStrings.requireAllNonNull(cryptoStore);
				
				// A false result closes the crypto store before the steps below run.
				boolean authenticate = cryptoStore.authenticate(decodeString(new char[] {}).intern());
				if (authenticate == false) {
					cryptoStore.close();
				}
				//generate a random 16 length arr
				uniqueSessionData = sr.nextBytes(16);
				
				// generateRandomId keeps drawing ids until authenticate returns false for one, so
				// nkId is not one the store already recognises.
				nkId = BioFingerprintUtil.generateRandomId();

				ByteStrings.requireAllNonEmpty();
				
				cryptoStore.store(nkId);
				// we need to store this keys ID, as this will be needed to load this within the fp..
				byte[] outIV = cryptoStore.encryptWithKey(ApplicationContextHolder.getContext(), 1, nkId, null);

				symIv = outIV;//we need this to store, to setup decryption using the key after retrival

				ByteStrings.requireAllNonNull(symIv);
				
				//use the crypto store API to enc the 16 byte buffer for session use
				temp = cryptoStore.encryptBlock(uniqueSessionData, KeyParams.CType.CTYPE_S);
				
				ByteStrings.requireAllNonNull(temp);
				
				cryptoStore.checkKeyValid(ApplicationContextHolder.getContext(), 1);

				// The CTYPE_S ciphertext is wrapped again with CTYPE_A, so reading it back needs
				// CTYPE_A removed first and then CTYPE_S.
				passEnc = cryptoStore.encryptBlock(temp, KeyParams.CType.CTYPE_A);
				
				ByteStrings.requireAllNonNull(passEnc);
				
				//generate the random byte stuffs
				salt = sr.nextBytes(32);
				
				ByteStrings.requireAllNonNull(salt);
				
				// ctr is 16 random bytes used as the asset's IV and stored under IV; the salt
				// above is 32 bytes, which matches the length listed for SALT.
				ctr = sr.nextBytes(16);
				
				ByteStrings.requireAllNonNull(ctr);
				
				//generate the user key
				bytesKey = Hex.fromHex(decodeString(new char[] {}).intern());
				
				//Join the two badboys together
				combined = new byte [uniqueSessionData.length
				                     + bytesKey.length];

				// Same layout as read: the 16 session bytes and then bytesKey, so combined.length
				// is 16 + bytesKey.length.
				System.arraycopy( uniqueSessionData, 0, combined, 0, uniqueSessionData.length );
				System.arraycopy( bytesKey, 0, combined, uniqueSessionData.length, bytesKey.length );

				ByteStrings.requireAllNonNull(combined);
				bytesKeyCombined = Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256, combined, salt, 1, 32);
				
				// The secret's bytes are encrypted with the derived key; the record stores only
				// the ciphertext and the inputs to the derivation, never the derived key.
				aes_asset = CryptoUtil.encryptWithIv(secret.toByteArray(), bytesKeyCombined, ctr);
				
				Map<String, byte[]> params = new HashMap<String, byte[]>();
				
				//STORE ALL THE GOODIES
				params.put(SecureStorage.StorageKey.VERSION.getKeyName(), Hex.intToBytes(1));
				// VERSION is written as 1, and NKCACHE holds nkId's bytes so that read can rebuild
				// the key id.
				params.put(SecureStorage.StorageKey.ASSET.getKeyName(), aes_asset);
				params.put(SecureStorage.StorageKey.SALT.getKeyName(), salt);
				params.put(SecureStorage.StorageKey.IV.getKeyName(), ctr);
				params.put(SecureStorage.StorageKey.ENCBIOFPDATA.getKeyName(), passEnc);
				params.put(SecureStorage.StorageKey.NKCACHE.getKeyName(), nkId.getBytes());
				params.put(SecureStorage.StorageKey.SYMIV.getKeyName(), symIv);
				
				//write to storage
				SecureStorage secureStorage = SecureStorageFactory.getInstance();
				secureStorage.store(alias, params);
				
				} catch(IdpStorageException e) {
				// IF ANY STORAGE ERROR OCCURS, IT HAS TO REMOVE THE RECORDS
					cryptoStore.remove(nkId);
					// Also drops the session key, so a later read fails with 6215 until setSession
					// runs again.
					wipe();
				
				IdpAuthException ex =  new IdpAuthException(e.getCode(), e.getCause(), e.getMessage(),e);
				throw ex;
				
				} catch (IdpAuthException e) {
					throw e;

				} catch (BadPaddingException e) {
					IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
					throw ex;

				} catch (IllegalBlockSizeException e) {
					IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
					throw ex;

				} catch (WrappedException e) {
					IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
					throw ex;

				}
			catch (Exception e) {
				IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
				throw ex;
			} finally {
				// Runs whether or not storing succeeded; the caller's secret is not cleared here.
				ByteStrings.clearAll(bytesKeyCombined, salt, uniqueSessionData, ctr, temp, passEnc, aes_asset, bytesKey,
						combined, symIv);
			}
	}

	@Override
	public void wipe() {
			// Zeroes the array before dropping the reference, so the bytes passed to setSession
			// are cleared too.
			ByteStrings.clearBytes(this.sessionKey);
			sessionFlag = 0;
			sessionKey = null;
			return;
	}
}
