/*
 * Holds one provisioned token's parameters and key material, writes them to a TokenWriter, and
 * wipes them on request. The constructors clone every array they are given, so later changes to
 * the caller's arrays do not reach this object. setKey attaches a key handle and a secret and
 * marks the object initialized. wipeSecrets zeroes the numeric fields, clears the arrays, and
 * wipes the key handle.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.checks.ByteStrings;
import util.credential.TokenParameter;
import util.credential.TokenWriter;
import util.pin.PinCredential;

public abstract class ProvisioningData {
	protected int version;

	protected byte tokenType;

	protected int keySize;

	protected int sequenceNumber;

	protected int userTokenId;

	protected byte[] counter;

	protected byte[] kekSalt;

	protected byte[] key;

	/**
	 * Set only by setKey; it stays true after wipeSecrets.
	 */
	private boolean initialized = false;

	private byte[] secret;

	private PinCredential secretKey = null;

	protected ProvisioningData(int version, byte tokenType, int keySize,
			int sequenceNumber, int userTokenId, byte[] kekSalt, byte[] key) {
		// Starts the counter as a new array of 8 zero bytes.
		this(version, tokenType, keySize, sequenceNumber, userTokenId,
				new byte[8], kekSalt, key);
	}

	protected ProvisioningData(int version, byte tokenType, int keySize,
			int sequenceNumber, int userTokenId, byte[] counter, byte[] kekSalt,
			byte[] key) {
		this.version = version;
		this.tokenType = tokenType;
		this.keySize = keySize;
		this.sequenceNumber = sequenceNumber;
		this.userTokenId = userTokenId;
		// A null counter becomes 8 zero bytes, while a null kekSalt or key stays null.
		this.counter = counter == null ? new byte[8]
				: counter.clone();
		this.kekSalt = kekSalt == null ? null : kekSalt.clone();
		this.key = (key != null) ? key.clone() : null;
	}

	private static byte[] toSingleByte(int j) {
		// Keeps only the low 8 bits, so 300 is stored as 44.
		return new byte[] {(byte) j};
	}

	public void wipeSecrets() {
		version = 0;
		tokenType = 0;
		keySize = 0;
		sequenceNumber = 0;
		userTokenId = 0;
		ByteStrings.clearAll(counter, kekSalt, key);
		if (secretKey != null)
			secretKey.wipe();
		// setKey stores secret without copying it, so this also zeroes the caller's array.
		ByteStrings.clearBytes(secret);
	}

	public byte getTokenType() {
		return this.tokenType;
	}

	public PinCredential getKeyHandle() {
		return secretKey;
	}

	/**
	 * Writes eleven parameters. The last three are always the fixed values 0, 0 and 0x0A, and each
	 * int field goes out as a single truncated byte.
	 */
	public void writeTo(TokenWriter tokenWriter) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException
	{
		tokenWriter
				.put2(TokenParameter.PROVISIONING_PROTOCOL_VERSION, toSingleByte(version));
		tokenWriter.put2(TokenParameter.COUNTER, counter);
		tokenWriter.put2(TokenParameter.KEY, key);
		tokenWriter.put2(TokenParameter.TOKEN_TYPE, toSingleByte(tokenType));
		tokenWriter.put2(TokenParameter.TOKEN_SEQUENCE_NUMBER, toSingleByte(sequenceNumber));
		tokenWriter.put2(TokenParameter.KEY_SIZE, toSingleByte(keySize));
		tokenWriter.put2(TokenParameter.USER_TOKEN_ID, toSingleByte(userTokenId));
		tokenWriter.put2(TokenParameter.KEK_SALT, kekSalt);
		tokenWriter.put2(TokenParameter.VIC_ATC, new byte[] { (byte) 0x00 });
		tokenWriter.put2(TokenParameter.AUTHENTICATION, new byte[] { (byte) 0x00 });
		tokenWriter.put2(TokenParameter.VIC_TC, new byte[] { (byte) 0x0A });
	}

	public void setKey(PinCredential keyHandle, byte[] secret) {
		initialized = true;
		this.secretKey = keyHandle;
		this.secret = secret;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public int getKeySize() {
		return this.keySize;
	}

	/**
	 * Returns the stored array itself, so a wipe also clears what callers hold.
	 */
	public byte[] getSecret() {
		return this.secret;
	}

}
