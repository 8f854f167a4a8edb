/*
 * Checks and transforms PIN-based credential material. hasContent treats a token with a non-empty
 * UUID as needing no PIN; checkPinInput and loadSecret both branch on it. loadSecret uses either
 * the device key or a key derived from the PIN bytes. scrambleDigits applies a running mod-10 sum
 * to a digit string, and padToLength left-pads a PIN with '0'. Temporary byte copies of the PIN,
 * digits and UUID are wiped in finally blocks. Exception messages come from decodeString, which
 * reads the static table set up in the class initializer.
 */
package util.scramble;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.util.OtpTools;

import java.util.Arrays;

import util.auth.modes.SecureAuthInput;
import util.checks.ByteStrings;
import util.credential.TokenData;
import util.crypto2.HexUtils;
import util.pin.PinCredential;

/**
 * PIN scrambler
 */
public final class PinScrambler {

    /**
     * Returns quietly when the token already has a UUID; otherwise the caller must supply a
     * PinAuthInput, or an IllegalStateException is thrown.
     */
    public static void checkPinInput(final AuthInput authInput, final TokenData token) throws IdpStorageException,
	    DeviceFingerprintException, PasswordManagerException, IdpAuthException {
	if (hasContent(token)) {
	    return;
	}

	if (!(authInput instanceof PinAuthInput)) {
	    throw new IllegalStateException(decodeString(new int[]{}, new byte[]{}, false).intern());
	}
    }

    public static byte[] loadSecret(final SecureAuthInput authInput, final TokenData token) throws IdpException {
	byte[] pin = null;
	try {
	    // The PIN bytes are assigned inside the expression so that the finally block can wipe
	    // them. In the device-key branch they stay null and nothing is cleared.
	    return hasContent(token)
		    ? token.getDeviceKey(authInput.getStore())
		    : token.getKeyBytes(
			    (pin = ((PinCredential) authInput).getCredential().toBytes().toByteArray()));
	} finally {
	    if (pin != null) {
		ByteStrings.clearBytes(pin);
	    }
	}
    }

    public static SecureString scrambleDigits(final OtpTools.ScrambleType scrambleType, final SecureString digits) {
	checkNotNull(scrambleType, decodeString(new int[]{}, new byte[]{}, true).intern());
	checkNotNull(digits, decodeString(new int[]{}, new byte[]{}, true).intern());

	switch (scrambleType) {
	case VAS:
	    final byte[] bytes = digits.toByteArray();
	    final int slen = bytes.length;
	    final byte[] cbytes = new byte[slen];
	    try {
		if (!HexUtils.isDigits(bytes)) {
		    throw new IllegalArgumentException(decodeString(new int[]{}, new byte[]{}, false).intern());
		}

		// At least five characters are required because the fifth digit seeds the running sum.
		if (4 >= slen) {
		    throw new IllegalArgumentException(decodeString(new int[]{}, new byte[]{}, false).intern());
		}

		// every digit except the fifth is added (mod 10) to a running value seeded with the fifth digit
		int a = bytes[4];
		// For example, "12345" is seeded with 5 and gives 6, 8, 1, 5, with the fifth digit kept as
		// is, so the result is "68155". Later digits continue from the last sum.
		for (int i = 0; i < slen; i++) {
		    if (4 == i) {
			cbytes[i] = bytes[i];
		    } else {
			cbytes[i] = (byte) (a = ((a - '0') + bytes[i] - '0') % 10 + '0');
		    }
		}
		return IdpCore.getInstance().getSecureContainerFactory().fromByteArray(cbytes, true);
	    } finally {
		ByteStrings.clearBytes(bytes);
	    }
	default:
	    throw new IllegalArgumentException(decodeString(new int[]{}, new byte[]{}, true).intern());
	}
    }

    /**
     * A null or zero-length UUID counts as no content.
     */
    public static boolean hasContent(final TokenData tokenData)
	    throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
	byte[] uuid = null;
	try {
	    return (uuid = tokenData.getUuidBytes()) != null && uuid.length > 0;
	} finally {
	    ByteStrings.clearBytes(uuid);
	}
    }

    public static SecureString padToLength(final SecureString pin, final int len) {
	final byte[] pinBytes = pin.toByteArray();
	final int plen = pinBytes.length;
	try {
	    // For example, "123" padded to 6 becomes "000123". A PIN already at or above len is cloned
	    // without truncation.
	    if (plen < len) {
		final byte[] bytes = new byte[len];
		Arrays.fill(bytes, (byte) '0');
		System.arraycopy(pinBytes, 0, bytes, len - plen, plen);
		return IdpCore.getInstance().getSecureContainerFactory().fromByteArray(bytes, true);
	    } else {
		return pin.clone();
	    }
	} finally {
	    ByteStrings.clearBytes(pinBytes);
	}
    }

    private static void checkNotNull(final Object value, final String message) {
	if (value == null) {
	    throw new IllegalArgumentException(message);
	}
    }

    /**
     * The static block calls this so that table is set before any decodeString call.
     */
    static void initTable() {
	table = new char[]{};
    }

    private static char[] table;

    static {
	initTable();
    }

    // decodes a fragment of the table: bitmask unfolding, rotation, optional reversal, offset subtraction
    private static String decodeString(final int[] fragment, final byte[] bitmask, final boolean reverseEnabled) {
	// The fragment layout is start index in table, length, value subtracted from each char, and
	// left-rotation amount.
	final int offset = fragment[0];
	final int length = fragment[1];
	final int others = fragment[2];
	final int mvalue = fragment[3];
	final char[] frag = new char[length];
	System.arraycopy(table, offset, frag, 0, length);
	char[] result;
	if (bitmask != null) {
	    result = new char[length];
	    char last = 0;
	    for (int i = 0; i < length; i++) {
		if (bitmask[i] == 1) {
		    // Each char is the doubled table char plus its mask bit minus the previous output
		    // char. For example, 3 with bit 1 after 0 gives 7.
		    result[i] = (char) ((frag[i] << 1) + 1 - last);
		} else {
		    result[i] = (char) ((frag[i] << 1) - last);
		}
		last = result[i];
	    }
	} else {
	    result = frag;
	}
	if (mvalue > 0) {
	    final char[] tmp = new char[length];
	    System.arraycopy(result, 0, tmp, 0, length);
	    // Rotates left by mvalue. For example, "abcde" with 2 becomes "cdeab".
	    System.arraycopy(tmp, 0, result, length - mvalue, mvalue);
	    System.arraycopy(tmp, mvalue, result, 0, length - mvalue);
	}
	if (reverseEnabled) {
	    final char[] tmp = new char[length];
	    for (int z = 0; z < length; z++) {
		tmp[z] = result[length - z - 1];
	    }
	    result = tmp;
	}
	if (others > 0) {
	    for (int i = 0; i < length; i++) {
		// The subtraction comes last, after the rotation and the optional reversal.
		result[i] -= fragment[2];
	    }
	}
	return new String(result);
    }
}
