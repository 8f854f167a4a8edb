/*
 * Keeps a key store file and a salt file in the app's private storage, with the store password
 * derived by PBKDF2 from the caller's password and the stored salt. initialize must run first: it
 * creates the salt file if absent, loads the salt into the salt field and writes an empty store if
 * none exists. Every store access goes through getKeyPassword, which derives the password once,
 * caches it in passwordChars and wipes the SecureString. hasKey and getSecret reopen and reload
 * the file on each call, so nothing beyond the salt and the derived password is cached.
 */
package util.config3;

import android.content.Context;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import util.checks.ByteStrings;
import util.crypto2.HmacAlgorithm;
import util.crypto2.Pbkdf2;
import util.hex.Hex;
import util.random.SecureRandomSource;
import util.store.KeyStoreRuntimeException;
import util.store.KeyStorage;

public class FileKeyStore implements KeyStorage {
    /**
     * Requested output length passed to Pbkdf2.deriveBlocks; the derived bytes are then
     * hex-encoded.
     */
    private final static int KEY_LENGTH = 64;
    /**
     * Used both when generating and when reading the salt, so the two always agree in size.
     */
    private final static int SALT_LENGTH = 32; //bytes

	protected SecureString password = null;
    protected char[] passwordChars = null;
    protected String keyStoreFile = decodeString('\ue02d',15, 0).intern();	
    protected String saltFile = decodeString('\u2615',14, 15).intern();

	protected byte[] salt = null;
	protected String keyStoreType = decodeString('\u9f43', 3, 29).intern();
	/**
	 * Taken once at construction; every file open, write and delete goes through this context.
	 */
	protected Context appContext = ApplicationContextHolder.getContext();

	private static long decodeSeed;
	private static char[] decodeTable;

	static {
		initDecodeTable();
	}

	static void initDecodeTable() {
		decodeSeed = (long) 3360971326242382696L;
		char[] chars = new char[] {
		};
		decodeTable = chars;
	}

	// Decodes a string stored in the obfuscated character table
	private static String decodeString(char key, int length, int offset) {
		char[] chars = new char[length];
		for (int pos = 0; pos < length; pos++) {
			// Each output char XORs one table entry with its position times decodeSeed and the
			// per-call key.
			chars[pos] = (char) (decodeTable[offset + pos] ^ pos * decodeSeed ^ key);
		}
		return new String(chars);
	}

	public FileKeyStore(String storeType, String storeFile, String saltFile) {
		keyStoreType = storeType;
		keyStoreFile = storeFile;
		this.saltFile = saltFile;
	}

	/**
	 * Uses HMAC-SHA256 with 1000 iterations and the salt field, so readSalt must have run first.
	 * The hex chars are the only result that survives: both byte arrays are cleared in finally
	 * even when derivation throws.
	 */
	private char[] deriveKey(SecureString password) {
		byte[] passwordBytes = null;
		byte[] derivedKey = null;

		try {
			char[] derivedKeyChars;
			if (password == null) {
				// no password set: fall back to the built-in one
				passwordBytes = Hex.fromHex(decodeString('\u7c46', 64, 209).intern());
			} else {
				passwordBytes = password.toByteArray();
			}

			derivedKey = Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256, passwordBytes, salt, 1000, KEY_LENGTH);
			derivedKeyChars = Hex.toHexChars(derivedKey);

			return derivedKeyChars;
		} finally {
			ByteStrings.clearBytes(passwordBytes);
			ByteStrings.clearBytes(derivedKey);
		}

	}

	/**
	 * Tests existence by opening the file; only FileNotFoundException means absent, and other I/O
	 * errors propagate.
	 */
	private boolean saltFileExists() throws IOException {
		boolean returnFlag = false;
		FileInputStream saltIS;
		try {
			saltIS = appContext.openFileInput(saltFile);
			returnFlag = true;
			if (saltIS != null) {
				saltIS.close();
			}

		} catch (FileNotFoundException e) {
			// no salt file yet
		}
		return returnFlag;
	}

	private void saveKeyStore() throws IOException {

		FileOutputStream keyStoreOut = null;
		try {
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with null creates an empty store, so any existing file is overwritten with
			// no entries.
			keyStore.load(null, null);
			keyStoreOut = appContext.openFileOutput(keyStoreFile, Context.MODE_PRIVATE);
			keyStore.store(keyStoreOut, getKeyPassword());
		} catch (NoSuchAlgorithmException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\udf02', 21, 32).intern());
		} catch (CertificateException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\u5e75', 34, 53).intern());
		} catch (KeyStoreException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\ueb17', 36, 87).intern());
		} finally {
			if (keyStoreOut != null)
				keyStoreOut.close();
		}
	}

	private void writeSalt() throws IOException {
		FileOutputStream saltOut = null;
		try {
			saltOut = appContext.openFileOutput(saltFile, Context.MODE_PRIVATE);
			// A fresh random salt replaces the whole file, and any password derived from the old
			// salt no longer matches.
			saltOut.write(new SecureRandomSource().nextBytes(SALT_LENGTH));
		} finally {
			if (saltOut != null) {
				saltOut.close();
			}
		}
	}

	private byte[] readSalt() throws IOException {
		FileInputStream saltInput = null;
		byte[] badReadReturn = null;
		try {
			saltInput = appContext.openFileInput(saltFile);
			badReadReturn = new byte[SALT_LENGTH];
			// A single read whose count is ignored; if the file is shorter than 32 bytes, the
			// remaining bytes stay zero.
			saltInput.read(badReadReturn);
		} finally {
			if (saltInput != null) {
				saltInput.close();
			}
		}
		return badReadReturn;
	}

	public void clearPasswordChars() {
		ByteStrings.clearChars(passwordChars);
		passwordChars = null;
	}

	/**
	 * A null alias gives IllegalArgumentException. A missing store file gives
	 * FileNotFoundException from openFileInput, and a wrong derived password fails in load.
	 */
	public boolean hasKey(String key) throws IOException {
		boolean returnBool = false;

		if (key == null) {
			throw new IllegalArgumentException((decodeString('\0', 23, 123).intern()));
		}

		KeyStore keyStore = null;
		FileInputStream keyStoreIn = null;
		try {
			keyStore = KeyStore.getInstance(keyStoreType);

			// Open existing key store
			keyStoreIn = appContext.openFileInput(keyStoreFile);
			loadKeyStore(keyStoreIn, keyStore);

			// Get specified key entry
			returnBool = keyStore.isKeyEntry(key);
			keyStoreIn.close();

		} catch (NoSuchAlgorithmException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\udf02', 21, 32).intern());
		} catch (CertificateException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\u5e75', 34, 53).intern());
		} catch (KeyStoreException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\ueb17', 36, 87).intern());
		} finally {
			if (keyStoreIn != null)
				keyStoreIn.close();
		}
		return returnBool;
	}

	@Override
	public void initialize() throws IOException {
		if (!saltFileExists()) {
			// a new salt invalidates any password derived from the old one
			ByteStrings.clearChars(passwordChars);
			passwordChars = null;
			writeSalt();
		}

		// Must precede hasKeyStore and saveKeyStore, because saving derives the store password
		// from this salt.
		salt = readSalt();

		if (!hasKeyStore()) {
			saveKeyStore();
		}

		// Loading the store here, with its result discarded, checks that the current password
		// opens the file; a mismatch surfaces as an exception from initialize.
		KeyStore keyStore = null;
		FileInputStream keyStoreIn = null;
		try {
			keyStore = KeyStore.getInstance(keyStoreType);
			keyStoreIn = appContext.openFileInput(keyStoreFile);
			loadKeyStore(keyStoreIn, keyStore);

		} catch (NoSuchAlgorithmException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\udf02', 21, 32).intern());
		} catch (CertificateException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\u5e75', 34, 53).intern());
		} catch (KeyStoreException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\ueb17', 36, 87).intern());
		} finally {
			if (keyStoreIn != null) {
				keyStoreIn.close();
			}
		}
	}

	@Override
	public boolean hasKeyStore() throws IOException {
		boolean returnValue = false;
		FileInputStream keyStoreIn;
		try {
			keyStoreIn = appContext.openFileInput(keyStoreFile);
			returnValue = true;
			if (keyStoreIn != null) {
				keyStoreIn.close();
			}

		} catch (FileNotFoundException e) {
			// no key store file yet
		}
		return returnValue;
	}

	@Override
	public void setPassword(SecureString password) {
		clearPasswordChars();
		wipePassword();

		if (password != null) {
			this.password = password.clone();
		} else {
			this.password = null;
		}
	}

	@Override
	public void remove() throws IOException {
		if (hasKeyStore()) {
			appContext.deleteFile(keyStoreFile);
		}

		if (saltFileExists()) {
			appContext.deleteFile(saltFile);
		}
	}

	protected void loadKeyStore(FileInputStream keyStoreStream, KeyStore objKeyStore)
			throws NoSuchAlgorithmException, CertificateException, IOException {

		// The derived hex chars serve as the store's integrity password.
		objKeyStore.load(keyStoreStream, getKeyPassword());

	}

	@Override
	public byte[] getSecret(String key) throws IOException {
		byte[] secret = null;
		KeyStore keyStore = null;
		FileInputStream keyStoreIn = null;
		// Loads the store once just to check the alias, then again below; an unknown alias gives
		// IllegalArgumentException.
		if (this.hasKey(key) == false) {
			throw new IllegalArgumentException(decodeString('\0', 29, 146).intern());
		}
		try {
			keyStore = KeyStore.getInstance(keyStoreType);

			// Open existing key store
			keyStoreIn = appContext.openFileInput(keyStoreFile);
			loadKeyStore(keyStoreIn, keyStore);
			keyStoreIn.close();

			// Get specified key entry
			KeyStore.ProtectionParameter entryPass = new KeyStore.PasswordProtection(getKeyPassword());
			KeyStore.Entry entry = keyStore.getEntry(key, entryPass);
			secret = ((KeyStore.SecretKeyEntry) entry).getSecretKey().getEncoded();
		} catch (NoSuchAlgorithmException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\udf02', 21, 32).intern());
		} catch (CertificateException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\u5e75', 34, 53).intern());
		} catch (KeyStoreException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\ueb17', 36, 87).intern());
		} catch (UnrecoverableEntryException e) {
			throw new KeyStoreRuntimeException(e, decodeString('\0', 34, 175).intern());
		} finally {
			if (keyStoreIn != null) {
				keyStoreIn.close();
			}
		}
		return secret;
	}

	public void wipePassword() {
		if (password != null) {
			password.wipe();
			password = null;
		}
	}

	/**
	 * After the first derivation the SecureString is wiped, so a later password change needs
	 * setPassword. The cached array itself is returned, and clearPasswordChars clears it for every
	 * holder.
	 */
	protected char[] getKeyPassword() {
		if (passwordChars == null) {
			passwordChars = deriveKey(password);
			if (password != null) {
				password.wipe();
				password = null;
			}
		}

		return passwordChars;
	}
}
