package util.pin;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.HashMap;
import java.util.Map;

import util.auth.modes.SecureAuthInput;
import util.auth.modes.SecureStore;
import util.checks.ByteStrings;
import util.checks.CredentialFactory;
import util.checks.SecureBytes;
import util.checks.SecureString2;
import util.crypto2.CryptoUtil;
import util.crypto2.HmacAlgorithm;
import util.crypto2.Pbkdf2;
import util.random.CipherBase;
import util.random.CipherUtil;
import util.random.SecureRandomSource;
import util.storage.SecureStorage;
import util.storage.StorageProvider;

/**
 * Holds a PIN credential and uses it to encrypt and decrypt assets in storage,
 * and to change the PIN protecting a stored asset.
 * 
 * This class implements PinAuthInput to be able to pass it directly through the
 * IDP Authentication framework, provides methods for initializing and
 * performing equality checks on the inner credential, and implements
 * SecureStore and SecureAuthInput, which allows it to be read and written to by
 * standard IDP Authentication methods.
 * 
 * It also implements clone and wipe to ensure that, if cloned, both PinCredential
 * objects can be secured.
 */
public class PinCredential implements PinAuthInput, SecureAuthInput, SecureStore {
	private PinAuthProvider amode;
	private SecureStorage ustore;
	private SecureRandomSource rng;
	private CipherBase cipher;
	private SecureString2 cred = null;

	final int pbkdf2Rounds = 3;
	final int ivLength = 16;
	final int keyLength;

	/**
	 * Creates a new PinCredential with the specified PIN, creating the
	 * underlying SecureString using the CredentialFactory.
	 * 
	 * @param pin
	 *            user input PIN which is stored in the cred SecureString.
	 * @param rng
	 *            random number generator for creating random salt and IV
	 *            values.
	 */
	public PinCredential(String pin, String verification, SecureRandomSource rng) {
		this(rng);
		ByteStrings.requireAllNonNull(pin);
		ByteStrings.requireAllNonNull(verification);
		this.cred = new CredentialFactory().create(pin, verification);
	}

	public PinCredential(byte[] password, boolean requireCopy, SecureRandomSource rng) {
		this(rng);
		ByteStrings.requireAllNonNull(password);
		this.cred = new CredentialFactory().create(password, requireCopy);
	}

	/**
	 * Creates a new PinCredential with the specified credential, storing it in
	 * the cred SecureString.
	 * 
	 * @param cred
	 *            SecureString object which stores the PinCredential.
	 * @param rng
	 *            random number generator for creating random salt and IV
	 *            values.
	 */
	public PinCredential(SecureString2 cred, SecureRandomSource rng) {
		this(rng);

		ByteStrings.requireAllNonNull(cred);
		this.cred = cred;
	}

	private PinCredential(SecureRandomSource rng) {
		ByteStrings.requireAllNonNull(rng);

		this.amode = new PinAuthProvider();
		this.ustore = StorageProvider.getInstance();

		this.cipher = CipherBase.create(3);
		this.rng = rng;
		this.keyLength = cipher.getBlockSize();
	}

	static byte[] encodeByte(int byteToEncode) {
		return new byte[] { (byte) byteToEncode };
	}

	/**
	 * Update the PIN associated with this credential.
	 * 
	 * @param alias
	 *            account of this pin
	 * @param newPin
	 *            new PIN to change pin to.
	 * 
	 * @throws IdpStorageException
	 *             if there is an issue reading and writing from the database.
	 * @throws PinRuleException
	 *             if the pin does not conform with the pin rules.
	 */
	public void updatePin(String alias, SecureString2 newPin) throws IdpStorageException,
			PinRuleException {
		ByteStrings.requireAllNonNull(alias);
		ByteStrings.requireAllNonNull(newPin);

		byte[] plainText = null;
		byte[] oldSalt = null;
		byte[] oldIv = null;
		byte[] newSalt = null;
		byte[] newIv = null;
		byte[] asset = null;
		byte[] newAsset = null;
		byte[] assetLength = null;
		Map<String, byte[]> oldValues = new HashMap<String, byte[]>();
		Map<String, byte[]> newValues = new HashMap<String, byte[]>();

		// throws if the new pin breaks the pin rules.
		new PinValidator(PinRuleRegistry.getRules()).validatePin(this.cred.toBytes(),
				newPin.toBytes());

		try {
			// get the underlying old values from the datastore.
			oldValues = ustore.load(alias);

			oldIv = oldValues.get(SecureStorage.StorageField.IV.getTag());
			oldSalt = oldValues.get(SecureStorage.StorageField.SALT.getTag());
			asset = (oldValues.get(SecureStorage.StorageField.ASSET.getTag()));
			assetLength = oldValues.get(SecureStorage.StorageField.ASSET_LENGTH.getTag());
			plainText = decryptAsset(asset, assetLength[0], oldSalt, oldIv, this.cred);

			SecureRandomSource rand = new SecureRandomSource();

			// generate new salt
			newSalt = rand.nextBytes(32);
			newIv = rand.nextBytes(ivLength);
			newAsset = encryptAsset(plainText, newSalt, newIv, newPin);

			newValues.put(SecureStorage.StorageField.ASSET.getTag(), newAsset);
			newValues.put(SecureStorage.StorageField.ASSET_LENGTH.getTag(),
					encodeByte(plainText.length));
			newValues.put(SecureStorage.StorageField.SALT.getTag(), newSalt);
			newValues.put(SecureStorage.StorageField.IV.getTag(), newIv);

			ustore.save(alias, newValues);
		} finally {
			ByteStrings.clearBytes(oldSalt);
			ByteStrings.clearBytes(newSalt);
			ByteStrings.clearBytes(oldIv);
			ByteStrings.clearBytes(newIv);
			ByteStrings.clearBytes(asset);
			ByteStrings.clearBytes(newAsset);
			ByteStrings.clearBytes(assetLength);
			ByteStrings.clearBytes(plainText);
			ByteStrings.clearMapValues(oldValues);
			ByteStrings.clearMapValues(newValues);
		}
	}

	/**
	 * Reads the asset stored under the alias and returns it decrypted with
	 * this credential.
	 */
	@Override
	public SecureByteArray read(String alias) throws IdpException {
		ByteStrings.requireAllNonNull(alias);

		byte[] plainText = null;
		byte[] oldSalt = null;
		byte[] oldIv = null;
		byte[] asset = null;
		byte[] assetLength = null;

		Map<String, byte[]> oldValues = new HashMap<String, byte[]>();
		SecureByteArray toReturn = null;
		// get the underlying old values from the datastore.
		try {
			oldValues = ustore.load(alias);

			oldIv = oldValues.get(SecureStorage.StorageField.IV.getTag());
			oldSalt = oldValues.get(SecureStorage.StorageField.SALT.getTag());
			asset = (oldValues.get(SecureStorage.StorageField.ASSET.getTag()));
			assetLength = oldValues.get(SecureStorage.StorageField.ASSET_LENGTH.getTag());
			plainText = decryptAsset(asset, assetLength[0], oldSalt, oldIv, this.cred);

			toReturn = new SecureBytes(plainText, true);
			// handed to toReturn, so it is not wiped below
			plainText = null;

		} finally {
			ByteStrings.clearAll(plainText, oldIv, oldSalt, asset, assetLength);
			ByteStrings.clearMapValues(oldValues);
		}

		return toReturn;
	}

	/**
	 * Encrypts the asset with this credential and a fresh salt and IV, and
	 * stores it under the alias.
	 */
	@Override
	public void write(String alias, SecureByteArray secret) throws IdpException {

		ByteStrings.requireAllNonNull(alias);
		ByteStrings.requireAllNonNull(secret);

		byte[] salt = null;
		byte[] iv = null;
		byte[] plainBytes = null;
		byte[] encryptedAsset = null;

		// We still need to populate the IDP Map used to save to our DataStore.
		Map<String, byte[]> storableMap = new HashMap<String, byte[]>();

		try {
			// generate random salt and iv bytes
			salt = rng.nextBytes(16);
			iv = rng.nextBytes(cipher.getBlockSize());

			plainBytes = secret.toByteArray();

			encryptedAsset = encryptAsset(plainBytes, salt, iv, this.cred);

			// clear plain bytes immediately.
			ByteStrings.clearBytes(plainBytes);
			plainBytes = null;

			storableMap.put(SecureStorage.StorageField.VERSION.getTag(),
					PinCredential.encodeByte(1));
			// store the asset and length to be decrypted.
			storableMap.put(SecureStorage.StorageField.ASSET.getTag(), encryptedAsset);
			storableMap.put(SecureStorage.StorageField.ASSET_LENGTH.getTag(),
					encodeByte(secret.length()));

			// store the salt and IV to be used to regenerate the encryption key
			// when needed.
			storableMap.put(SecureStorage.StorageField.SALT.getTag(), salt);
			storableMap.put(SecureStorage.StorageField.IV.getTag(), iv);

			ustore.replace(alias, storableMap);
		} finally {
			ByteStrings.clearAll(plainBytes, iv, salt, encryptedAsset);
			ByteStrings.clearMapValues(storableMap);
		}
	}

	/**
	 * Decrypts the assets using the supplied salt, IV and given PIN (secString)
	 * as the password for the Password-Based Key Derivation Function (PBKDF2).
	 * The output of this KDF is used as the encryption key, which decrypts the
	 * inner asset.
	 * 
	 * 
	 * @param asset
	 *            encrypted asset stored in the store.
	 * @param assetLength
	 *            length of the asset to return.
	 * @param salt
	 *            used in the PBKDF2 KDF.
	 * @param iv
	 *            used to initialize the Cipher object
	 * @param secString
	 *            the password used as the seed for PBKDF2.
	 * @return the decrypted asset
	 */
	byte[] decryptAsset(byte[] asset, byte assetLength, byte[] salt, byte[] iv,
			SecureString2 secString) {
		ByteStrings.requireAllNonNull(asset);
		ByteStrings.requireAllNonNull(salt);
		ByteStrings.requireAllNonNull(iv);

		byte[] derivedKey = null;
		SecureString cpinCredential = null;
		byte[] decryptedAsset = null;

		try {
			cpinCredential = secString.toBytes();

			derivedKey = Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256, cpinCredential.toByteArray(),
					salt, pbkdf2Rounds, this.keyLength);
			decryptedAsset = CryptoUtil.macWithIv(asset, derivedKey, iv);
			return CipherUtil.copyFixed(CipherUtil.PadMode.RANDOM, decryptedAsset, assetLength);

		} finally {
			if (cpinCredential != null)
				cpinCredential.wipe();
			ByteStrings.clearAll(decryptedAsset, derivedKey);
		}
	}

	@Override
	public SecureStore getStore() {
		return this;
	}

	@Override
	public PinCredential clone() {
		SecureString2 str = this.cred.copy();
		SecureRandomSource rng = new SecureRandomSource();
		PinCredential cred = new PinCredential(str, rng);
		return cred;
	}

	public SecureString2 getCredential() {
		return this.cred;
	}

	/**
	 * Encrypts the asset using the supplied salt, IV and given PIN (secString)
	 * as the password for the Password-Based Key Derivation Function (PBKDF2).
	 * The output of this KDF is used as the encryption key, which encrypts the
	 * inner asset.
	 * 
	 * @param plainBytes
	 *            assets to be encrypted.
	 * @param salt
	 *            used in the PBKDF2 KDF.
	 * @param iv
	 *            used to initialize the Cipher object
	 * @param secString
	 *            the password used as the seed for PBKDF2.
	 * @return the encrypted asset.
	 */
	byte[] encryptAsset(byte[] plainBytes, byte[] salt, byte[] iv, SecureString2 secString) {
		ByteStrings.requireAllNonNull(plainBytes);
		ByteStrings.requireAllNonNull(salt);
		ByteStrings.requireAllNonNull(iv);

		byte[] key = null;
		SecureString cpinCredential = null;
		byte[] random = null;
		byte[] encryptedAsset = null;

		try {
			random = CipherUtil.padFixed(CipherUtil.PadMode.RANDOM, plainBytes, cipher.getBlockSize());

			cpinCredential = secString.toBytes();
			key = Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256, cpinCredential.toByteArray(), salt,
					pbkdf2Rounds, keyLength);
			encryptedAsset = CryptoUtil.signWithKey(random, key, iv);

		} finally {
			if (cpinCredential != null)
				cpinCredential.wipe();
			ByteStrings.clearAll(random, key);
		}

		return encryptedAsset;
	}

	/**
	 * Check the equality of this pin credential against another pin credential,
	 * specifically their inner underlying secure string value.
	 * 
	 * Required implementation of PinAuthInput.
	 */
	@Override
	public boolean equals(PinAuthInput obj) {
		PinCredential other = (PinCredential) obj;
		return other.getCredential().equals(this.cred);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.getCredential() == null ? 0 : this.getCredential().hashCode());
		return result;
	}

	// secureString Wipe
	@Override
	public void wipe() {
		if (this.cred != null)
			this.cred.wipe();
	}

}
