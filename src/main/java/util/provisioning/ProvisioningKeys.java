/*
 * Holds the three secret byte arrays for version 1 provisioning and checks them at construction.
 * The key material must be 28 bytes and start with 0x01. Flag bytes 20 and 21 decide whether
 * two-byte check values at offsets 24 and 26 are compared with values derived from the secondary
 * and tertiary materials. A holder is built only if these checks pass, and a missing secondary or
 * tertiary material becomes an empty array. createSource hands the holder to a
 * ProvisioningKeyDeriver, which reads the materials through the getters, and wipe clears all
 * three.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.checks.ByteStrings;
import util.checks.SecureText;
import util.crypto2.HexUtils;
import util.tlv2.BcdUtil;

/**
 * Holds data necessary to create keys for provisioning.
 *
 */
public class ProvisioningKeys extends ProvisioningSettings2
{
    private SecureByteArray keyMaterial;
    private SecureByteArray secondaryMaterial;
    private SecureByteArray tertiaryMaterial;

    public ProvisioningKeys(SecureByteArray keyMaterial, SecureByteArray secondaryMaterial, SecureByteArray tertiaryMaterial)
    {
        super(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion());

        // Null key material is refused before validateHeader, which dereferences it.
        if(keyMaterial == null)
        {
            throw new IllegalArgumentException(decodeString(new char[]{}).intern());
        }

        validateHeader(keyMaterial, secondaryMaterial, tertiaryMaterial);

        this.keyMaterial = keyMaterial;

        // Substituting empty SecureText means the getters never return null, so
        // ProvisioningKeyDeriver can call toByteArray on them directly.
        if(secondaryMaterial != null)
        {
            this.secondaryMaterial = secondaryMaterial;
        }
        else
        {
            this.secondaryMaterial = new SecureText(new byte[0], false);
        }

        if(tertiaryMaterial != null)
        {
            this.tertiaryMaterial = tertiaryMaterial;
        }
        else
        {
            this.tertiaryMaterial = new SecureText(new byte[0], false);
        }
    }

    /**
     * Checks that the header is correctly formed.
     *
     * @param keyMaterial 	The key material, not <code>null</code>.
     * @param secondaryMaterial	The secondary material
     * @param tertiaryMaterial The tertiary material
     */
    private void validateHeader(final SecureByteArray keyMaterial,
                                final SecureByteArray secondaryMaterial,
                                final SecureByteArray tertiaryMaterial)
    {
        // Works on copies made by toByteArray. The finally block clears them all, whether
        // validation passes or throws.
        final byte[] keyMaterialArray = keyMaterial.toByteArray();

        final byte[] secondaryMaterialArray = secondaryMaterial == null ?
                new byte[0] : secondaryMaterial.toByteArray();

        final byte[] tertiaryMaterialArray = tertiaryMaterial == null ?
                new byte[0] : tertiaryMaterial.toByteArray();

        final byte[] storedHash = new byte[2];
        byte[] calculatedHash = new byte[2];

        boolean checkSecondary = false;
        boolean checkTertiary = false;
        boolean secondaryMatches = false;
        boolean tertiaryMatches = false;

        try
        {
            if (keyMaterialArray.length != 28) // expected length of the key material
            {
                throw new IllegalArgumentException(decodeString(new char[]{}).intern());
            }

            if (keyMaterialArray[0] != 0x01) // the first byte must be 0x01
            {
                throw new IllegalArgumentException(decodeString(new char[]{}).intern());
            }

            // Java bytes are signed, so only flag values 0x01 to 0x7F enable a check. The values
            // 0x00 and 0x80 to 0xFF leave it off.
            if (keyMaterialArray[20] >= 0x01)
            {
                checkSecondary = true;
            }

            if (keyMaterialArray[21] >= 0x01)
            {
                checkTertiary = true;
            }

            if (checkSecondary)
            {
                // Bytes 24 and 25 hold the secondary check value. It is compared with what
                // BcdUtil.decryptTruncated returns for the secondary material with length 2; that
                // material is empty when none was given.
                System.arraycopy(keyMaterialArray, 24, storedHash, 0, 2);

                calculatedHash = BcdUtil.decryptTruncated(secondaryMaterialArray, 2);

                secondaryMatches = HexUtils.bytesEqual(storedHash, calculatedHash);
            }

            if (checkTertiary)
            {
                // storedHash is reused for bytes 26 and 27. The secondary comparison is already
                // saved in secondaryMatches.
                System.arraycopy(keyMaterialArray, 26, storedHash, 0, 2);

                calculatedHash = BcdUtil.decryptTruncated(tertiaryMaterialArray, 2);

                tertiaryMatches = HexUtils.bytesEqual(storedHash, calculatedHash);
            }

            // A double mismatch is reported by this combined check before the single-material
            // checks run. For example, flags 1 and 1 with neither value matching throw here. If
            // only the tertiary value fails, the tertiary check below throws instead.
            if (checkSecondary && checkTertiary && !secondaryMatches && !tertiaryMatches)
            {
                throw new IllegalArgumentException(decodeString(new char[]{}).intern());
            }

            if (checkSecondary && !secondaryMatches)
            {
                throw new IllegalArgumentException(decodeString(new char[]{}).intern());
            }

            if (checkTertiary && !tertiaryMatches)
            {
                throw new IllegalArgumentException(decodeString(new char[]{}).intern());
            }
        }
        finally
        {
            // Wipe the temporary copies.
            ByteStrings.clearBytes(keyMaterialArray);

            ByteStrings.clearBytes(secondaryMaterialArray);

            ByteStrings.clearBytes(tertiaryMaterialArray);

            ByteStrings.clearBytes(storedHash);

            ByteStrings.clearBytes(calculatedHash);
        }
    }

    @Override
    public ProtocolSource createSource(final String externalType)
    {
        // externalType is ignored. Each call returns a new deriver that reads this holder's
        // materials through the getters.
        return new ProvisioningKeyDeriver(this);
    }

    /**
     * Getters return the stored objects themselves, not copies. Callers take their own copies with
     * toByteArray.
     */
    public SecureByteArray getTertiaryMaterial()
    {
        return tertiaryMaterial;
    }

    public SecureByteArray getSecondaryMaterial()
    {
        return secondaryMaterial;
    }

    public SecureByteArray getKeyMaterial()
    {
        return keyMaterial;
    }

    @Override
    public void wipe()
    {
        // After a successful constructor none of the three fields is null. These checks only keep
        // wipe tolerant of a null field.
        if (keyMaterial != null)
        {
            keyMaterial.wipe();
        }

        if (secondaryMaterial != null)
        {
            secondaryMaterial.wipe();
        }

        if(tertiaryMaterial != null)
        {
            tertiaryMaterial.wipe();
        }
    }
	
	/**
	 * decodeString mixes this value into every char. initConstants sets it from the static
	 * initializer.
	 */
	private static long cipherSeed;
	static { initConstants(); }

	static void initConstants() { cipherSeed = 2010897715082194734L; }

	private static int nextSlot;

    private static int lastSlot;

    static { nextSlot = (0 + 1); }

	// Decodes an obfuscated string literal.
	private static String decodeString(char[] input)
    {
		// The first input char is a per-string key. Each later char at index i is XORed with i
		// times that key and with cipherSeed, and the cast keeps the low 16 bits. The result is
		// one char shorter than the input.
		char c = input[0];
		int ofs = lastSlot + 117; nextSlot = (ofs % 128);
		char[] output = new char[input.length - 1];
		for (int i = 1; i < input.length; i++)
        {
            ofs = lastSlot + 21; nextSlot = (ofs % 128);
			char c1 = input[i];
			char c2 = (char)(c1 ^ (i * c) ^ cipherSeed);
			output[i - 1] = c2;
		}
		return new String(output);
	}


}
