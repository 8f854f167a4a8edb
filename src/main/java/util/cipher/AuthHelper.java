/*
 * Computes the authentication values for key provisioning. calcAuthData derives a 16-byte
 * key-encryption key with PBKDF2-HMAC-SHA256 over the password, salted with nonce then transaction
 * ID, and runs the function KeyLoader picks for ctr over eKey, kekSalt, nonce and MAC-algorithm
 * bytes. computeMac digests the tId strings with a digest object built by reflection, appends the
 * digest to a fixed label and runs the PRF chosen by salt with otp as key. deriveKeys sends a
 * label plus both nonces through the PRF and returns the output split into two Base64 halves.
 */
package util.cipher;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.crypto2.HmacAlgorithm;
import util.crypto2.Pbkdf2;
import util.provisioning.dskpp.error.DskppException;
import util.bio.store.ClassResolver;

/**
 * Package private class to calculate authentication data, MACs and derived
 * keys.
 */
class AuthHelper {
    static {
        // initShift must run before any decodeString call, because shift enters every decoded
        // character; the static initializer guarantees that at class load.
        initShift();
    }

    /**
     * Calculate the authData.
     *
     * @param eKey       key data placed first in the PRF input
     * @param password   password
     * @param derTransId trans ID's DER encoded.
     * @return authData
     * @throws DskppException Thrown on error.
     */
    public static String calcAuthData(SecureString eKey, SecureString password,
            int iterCnt, byte[] derTransId, byte[] derMacAlg, byte[] derNonce,
            SecureString kekSalt, SecureString ctr) throws DskppException {
        // derMacAlg may be null here because concatArrays leaves out a null fourth argument.
        if ((eKey == null) || (password == null) || (derTransId == null)
                || (derNonce == null)) {
            throw new DskppException(2,
                    "One or more arguments to calcAuthData is invalid (null).");
        }

        // The salt is nonce followed by transaction ID; a 20-byte nonce and 8-byte ID give 28
        // bytes, the ID starting at index 20.
        byte[] salt = new byte[derNonce.length + derTransId.length];

        System.arraycopy(derNonce, 0, salt, 0, derNonce.length);
        System.arraycopy(derTransId, 0, salt, derNonce.length,
                derTransId.length);

        // Asks PBKDF2 for exactly 16 bytes of key material; iterCnt is passed through unchanged.
        byte[] kek = Pbkdf2.deriveBlocks(HmacAlgorithm.HMAC_SHA256,
                password.toByteArray(), salt, iterCnt, 16);

        byte[] otpKey = eKey.toByteArray();
        byte[] kekSaltBytes = kekSalt.toByteArray();

        // PRF input order is eKey bytes, kekSalt, nonce, then MAC algorithm; changing the order
        // changes the result.
        byte[] hmacData = concatArrays(otpKey, kekSaltBytes, derNonce,
                derMacAlg);

        // kek keys the function, hmacData is its input and 16 is the output length requested.
        byte[] encryptedOTPKey = KeyLoader.getInstance(ctr).apply(kek, hmacData, 16);

        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        return Base64.encodeToString(encryptedOTPKey, Base64.NO_WRAP);
    }

    /**
     * Calculate the MAC of the specified data.
     *
     * @param otp  key passed to the PRF
     * @param tId  strings fed into the digest
     * @param salt passed to KeyLoader to select the PRF
     * @return MAC as a Base64 encoded string.
     * @throws DskppException Thrown on error.
     */
    public static String computeMac(byte[] otp, String[] tId, SecureString salt)
            throws DskppException {
        // The outer catch turns any Exception, including those rethrown from the reflective calls,
        // into DskppException code 1 carrying the exception text.
        try {
            Object digest;
            try {
                // Failures rethrow the cause, so the exception raised inside the invoked code
                // surfaces rather than the reflection wrapper.
                digest = ((Class<?>) ClassResolver.resolve((byte) 44, -1041177680, 186999006, (short) 4, -18))
                        .getDeclaredConstructor().newInstance();
            } catch (Throwable t) {
                throw rethrow(t.getCause());
            }

            int macLen;
            try {
                // The digest's output length sizes both the tail of hmacData and the PRF output.
                macLen = (Integer) ((Class<?>) ClassResolver.resolve((byte) 44, -1041177680, 186999006, (short) 4, -18))
                        .getMethod("").invoke(digest);
            } catch (Throwable t) {
                throw rethrow(t.getCause());
            }

            byte[] labelBytes = "MAC 1 computation".getBytes(AuthHelper.decodeString(5, true,
                    150, 2, new char[] {}).intern());

            // Layout is label then macLen digest bytes; with a one-byte-per-character charset the
            // 17-character label and a 32-byte digest give 49 bytes.
            byte[] hmacData = new byte[labelBytes.length + macLen];

            System.arraycopy(labelBytes, 0, hmacData, 0, labelBytes.length);

            // The digest will be written starting right after the label.
            int dstPos = labelBytes.length;

            // Strings enter the digest in array order, so reordering tId changes the MAC; an empty
            // array digests no input.
            for (String s : tId) {
                byte[] srcArray = s.getBytes(AuthHelper.decodeString(5, true,
                        150, 2, new char[] {}).intern());

                try {
                    ((Class<?>) ClassResolver.resolve((byte) 44, -1041177680, 186999006, (short) 4, -18))
                            .getMethod("", byte[].class, int.class, int.class)
                            .invoke(digest, srcArray, 0, srcArray.length);
                } catch (Throwable t) {
                    throw rethrow(t.getCause());
                }
            }

            // Finishes the digest into hmacData at dstPos; the returned count is not used.
            try {
                ((Integer) ((Class<?>) ClassResolver.resolve((byte) 44, -1041177680, 186999006, (short) 4, -18))
                        .getMethod("", byte[].class, int.class)
                        .invoke(digest, hmacData, dstPos)).intValue();
            } catch (Throwable t) {
                throw rethrow(t.getCause());
            }

            // The PRF output length matches the digest length.
            byte[] hashedTrans = KeyLoader.getInstance(salt).apply(otp, hmacData, macLen);
            return Base64.encodeToString(hashedTrans, Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new DskppException(1,
                    ex.toString());
        }
    }

    /**
     * Derive two keys from the seed.
     *
     * @param dev        device nonce
     * @param srv        server nonce
     * @param cKey       client key
     * @param dkLen      length of the keys to derive
     * @param derivation derivation algorithm to use.
     * @return both halves of the derived key, Base64 encoded
     * @throws DskppException Thrown on error.
     */
    public static String[] deriveKeys(byte[] dev, byte[] srv, byte[] cKey,
            int dkLen, SecureString derivation) throws DskppException {
        try {
            String keyGen = "Key generation";
            byte[] keyGenBytes = keyGen.getBytes(AuthHelper.decodeString(5,
                    true, 150, 2, new char[] {}).intern());

            // Seed layout is the label, then the device nonce, then the server nonce.
            byte[] prfDataSeed = new byte[keyGenBytes.length + dev.length
                    + srv.length];

            System.arraycopy(keyGenBytes, 0, prfDataSeed, 0,
                    keyGenBytes.length);
            System.arraycopy(dev, 0, prfDataSeed, keyGenBytes.length,
                    dev.length);
            System.arraycopy(srv, 0, prfDataSeed,
                    keyGenBytes.length + dev.length, srv.length);

            byte[] derived = KeyLoader.getInstance(derivation).apply(cKey, prfDataSeed, dkLen);

            // A null PRF result is turned into an Exception, which the catch wraps as
            // DskppException code 1.
            if (null == derived) {
                throw new Exception("The PRF function returned null.");
            }

            // An odd dkLen drops the last byte: dkLen 33 gives two 16-byte halves and byte 32 is
            // unused.
            int halfLen = dkLen / 2;
            String[] rc = new String[2];
            byte[] result = new byte[halfLen];

            System.arraycopy(derived, 0, result, 0, halfLen);
            rc[0] = Base64.encodeToString(result, Base64.NO_WRAP);

            // result is reused; the first half was already encoded into rc[0], so overwriting it
            // is harmless.
            System.arraycopy(derived, halfLen, result, 0, halfLen);
            rc[1] = Base64.encodeToString(result, Base64.NO_WRAP);

            return rc;
        } catch (Exception ex) {
            throw new DskppException(1,
                    ex.toString());
        }
    }

    /**
     * Joins the arrays in argument order; b1 and b3 are required, b2 and b4 are skipped when null,
     * so lengths 3, null, 2, 4 give 9 bytes.
     */
    private static byte[] concatArrays(byte[] b1, byte[] b2, byte[] b3,
            byte[] b4) {
        int newSize = b1.length + b3.length;
        if (b2 != null) {
            newSize += b2.length;
        }
        if (b4 != null) {
            newSize += b4.length;
        }

        byte[] newArray = new byte[newSize];

        System.arraycopy(b1, 0, newArray, 0, b1.length);

        int dstPos = b1.length;

        if (b2 != null) {
            System.arraycopy(b2, 0, newArray, dstPos, b2.length);
            dstPos += b2.length;
        }

        System.arraycopy(b3, 0, newArray, dstPos, b3.length);
        dstPos += b3.length;

        if (b4 != null) {
            System.arraycopy(b4, 0, newArray, dstPos, b4.length);
        }

        return newArray;
    }

    static void initShift() {
        shift = 82;
    }

    /**
     * Decodes an obfuscated constant: shifts each character, rotates the
     * result left by {@code rotation} and optionally reverses it.
     */
    private static String decodeString(int length, boolean reverse, int offset,
            int rotation, char[] array) {
        char[] result = new char[length];

        // Each output character is array[i] plus offset minus shift, so array must hold at least
        // length characters.
        for (int i = 0; i < length; i++) {
            cycleState = (cycleCounter + 77) % 128;
            result[i] = (char) (array[i] + offset);
            result[i] = (char) (result[i] - shift);
            if (cycleState % 2 == 0) {
                cycleState = (cycleCounter + 89) % 128;
            }
        }

        // Rotates left by rotation; length 5 and rotation 2 turn abcde into cdeab, and rotation
        // above length makes arraycopy throw.
        if (rotation > 0) {
            char[] rotated = new char[length];
            System.arraycopy(result, 0, rotated, 0, length);
            System.arraycopy(rotated, 0, result, length - rotation, rotation);
            System.arraycopy(rotated, rotation, result, 0, length - rotation);
        }

        if (!reverse) {
            return new String(result);
        }

        cycleCounter = (cycleState + 75) % 128;
        char[] reversed = new char[length];
        // Reverses the rotated characters, so cdeab becomes baedc.
        for (int j = 0; j < length; j++) {
            reversed[j] = result[(length - j) - 1];
            cycleState = (cycleCounter + 77) % 128;
        }

        return new String(reversed);
    }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape undeclared; the RuntimeException
        // return type lets callers write throw rethrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }

    private static int shift;

    private static int cycleState = 0;

    private static int cycleCounter = 1;
}
