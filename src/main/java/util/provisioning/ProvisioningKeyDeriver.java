/*
 * Turns a ProvisioningKeys holder into provisioning data. createProvisioningData copies the packed
 * key material, reads the expiry from BCD byte 3, takes a header starting after byte 0, and passes
 * the encrypted key bytes to decryptKey. decryptKey unwraps those bytes through a one-entry
 * in-memory token store that is decrypted with the secondary and tertiary materials. Every
 * temporary byte copy is cleared in a finally block, so a failure does not leave secrets in these
 * arrays.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.checks.ByteStrings;
import util.sdk.core.derivation.KeyDerivation;
import util.credential.TokenParameter;
import util.enrolment.response.Envelope;
import util.sdk.core.cipher.CharCipher2;
import util.a.z.vic.EncryptedTokenStorage;
import util.a.z.vic.MemoryTokenStorage;

/**
 * Derives the keys based on the information contained in the ProvisioningKeys object
 */
public class ProvisioningKeyDeriver implements ProtocolSource
{
	/**
	 * Source of all three materials. It is set once by the constructor, which rejects null, so
	 * later methods use it without checks.
	 */
	private ProvisioningKeys owner;
	
	/**
	 * Four cipher keys that decodeString passes to CharCipher2.decodePair in the order C, B, D, A.
	 * initConstants assigns them from the static initializer.
	 */
	private static char keyCharA;
	private static char keyCharB;
	private static char keyCharC;
	private static char keyCharD;
	static { initConstants(); }

	static void initConstants() { keyCharB = '\u0cba'; keyCharD = '\u81f0'; keyCharA = '\u1d6f'; keyCharC = '\u7db1'; }

	private static int nextSlot;

    private static int lastSlot;

	static { nextSlot = (0 + 1); }
	
	// Decodes an obfuscated string literal; the first decoded char holds the length.
	private static String decodeString(char[] input)
    {
		char[] output = new char[input.length];
		char[] buffer = new char[2];
		int ofs = nextSlot + 91; lastSlot = (ofs % 128);
		// Input is read two chars at a time, so its length must be even.
		for(int i = 0; i < input.length; i += 2)
		{
			if(i > 0)
			{
				ofs = lastSlot + 115; nextSlot = (ofs % 128);
			}
			buffer[0] = input[i];
			buffer[1] = input[i + 1];
			CharCipher2.decodePair(buffer, keyCharC, keyCharB, keyCharD, keyCharA);
			output[i] = buffer[0];
			output[i + 1] = buffer[1];
			ofs = lastSlot + 97; nextSlot = (ofs % 128);
		}
		// The first decoded char is the length of the result, which is read from index 1. For
		// example, a decoded array of length 6 whose first char is 4 yields the chars at indexes 1
		// to 4.
		int count = output[0];
		return new String(output, 1, count);
	}
	
	public ProvisioningKeyDeriver(final ProvisioningKeys attributes)
    {
		super();
		if(attributes == null)
		{
			throw new IllegalArgumentException(decodeString(new char[]{}).intern());
		}

		owner = attributes;
	}
	
	/**
	 * Decrypts key using provisioning secondary and tertiary components.
	 * @param encryptedKey The encrypted key blob.
	 * @return decrypted key.
	 * @throws IdpStorageException	On storage errors.
	 * @throws PasswordManagerException On password manager errors.
	 * @throws DeviceFingerprintException On device fingerprint errors.
	 */
	private byte[] decryptKey(final byte[] encryptedKey) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException
	{
		byte[] releasable = null;		
		
		// Each call takes fresh copies of both materials. The finally block clears them even when
		// reading the key throws.
		final byte[] secondaryMaterial = owner.getSecondaryMaterial().toByteArray(); // a copy, must be wiped
		final byte[] tertiaryMaterial = owner.getTertiaryMaterial().toByteArray(); // a copy, must be wiped
		
		try
		{
			MemoryTokenStorage holdsEncrypted = new MemoryTokenStorage();
			
			// The encrypted blob is staged under TokenParameter.KEY in a throwaway in-memory
			// store, which is passed as both storage arguments. Reading KEY back through
			// EncryptedTokenStorage performs the decryption with the two materials.
			holdsEncrypted.put2(TokenParameter.KEY, encryptedKey);
				
			final EncryptedTokenStorage resource = new EncryptedTokenStorage(holdsEncrypted, holdsEncrypted, secondaryMaterial, tertiaryMaterial);
			
			releasable = resource.read(TokenParameter.KEY);
		}
		finally
		{
            ByteStrings.clearBytes(secondaryMaterial);

            ByteStrings.clearBytes(tertiaryMaterial);
		}

		// createProvisioningData clears this array after building its result.
		return releasable;
	}
		
	@Override
	public ProvisioningData createProvisioningData()	throws IdpStorageException, PasswordManagerException, DeviceFingerprintException
	{
        byte[] keyMaterial = owner.getKeyMaterial().toByteArray();
		byte[] header = null;
		byte[] encryptedKey = null;
		byte[] decryptedKey = null;

		try
		{
            // split out the key parts
            byte expiryAsBcd = keyMaterial[3];
            byte expiry = Envelope.bcdToByte(expiryAsBcd);
            header = ByteStrings.copyByteRange(keyMaterial, 1, 3);
            encryptedKey = ByteStrings.copyByteRange(keyMaterial, 4, 20);

			decryptedKey = decryptKey(encryptedKey);

            // The version is always protocol V1, the same version ProvisioningKeys gives its
            // superclass.
            return new ProvisioningResult(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion(), expiry, header, decryptedKey);
		}
		finally
		{
            // This runs after the result is built and also on any exception. KeyDerivation.release
            // is called on every exit path as well.
            ByteStrings.clearBytes(keyMaterial);
            ByteStrings.clearBytes(encryptedKey);
            ByteStrings.clearBytes(header);
            ByteStrings.clearBytes(decryptedKey);
			KeyDerivation.release();
		}
	}
}
