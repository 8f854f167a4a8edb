package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.autoenroll.encoding.HexCodec;
import util.provisioning.dskpp.error.DskppException;

import java.util.Vector;

/**
 * Utility methods for DSKPP purposes.
 */
class DskppUtil {
    /**
     * A quick sanity check on a required version field.
     *
     * @param str
     *            the version string.
     * @return true if the version seems ok.
     * @throws DskppException
     *             if the version is not in the form major.minor with integer numbers
     */
    public static boolean validateVersion(String str) throws DskppException {

        HexCodec.checkNotEmpty(str);
        // Empty parts are kept, so "1..2" gives ["1", "", "2"] and ".5" gives ["", "5"], and both
        // are rejected.
        String[] parts = splitVersion(str); // splits on '.'
        // Exactly two parts are required, so a bare major such as "3" is rejected.
        if (parts.length != 2) {
            throw new DskppException(2,
                    "DSKPPUtil.validateVersion() - version is not <major>.<minor> format");
        } else {
            try {
                for (int i = 0; i < parts.length; i++) {
                    // Integer.parseInt also accepts a leading sign, so "1.-2" passes.
                    Integer.parseInt(parts[i]);
                }
            } catch (NumberFormatException nfme) {
                throw new DskppException(2,
                        "DSKPPUtil.validateVersion() - the major and minor numbers MUST be integers. " + nfme.getMessage());
            }
        }
        return true;
    }


    /**
     * @param s
     *            a string
     * @return <code>true</code> if all letters of this string are hexadecimal digits.
     */
    private static boolean isHex(String s) {
        boolean good = false;
        char[] digits = s.toCharArray();
        for (int i = 0; i < digits.length; i++) {
            // Character.digit also maps non-ASCII digits and fullwidth letters, so those pass as
            // well.
            if ((Character.digit(digits[i], 16) == -1)) {
                return good;
            }
        }
        // An empty string has no character to fail on and counts as hex.
        good = true;
        return good;
    }

    /**
     * Splits a String on the dot character.
     *
     * @param version
     *            a string in the from major.minor
     * @return the parts of the string between the dots, including empty parts
     */
    private static String[] splitVersion(String version) {
        String marker = ".";
        String result;
        // The trailing dot ends the last part. For example, "1.2" is scanned as "1.2." and yields
        // ["1", "2"].
        version += ".";
        Vector multString = new Vector();
        try {
            int strLen = version.length();
            int offset = 0;
            while (offset < strLen) {
                int tail = version.indexOf(marker, offset);
                // The scan ends when no dot is left; a leading or doubled dot yields an empty
                // part.
                if (tail >= offset) {
                    result = version.substring(offset, tail);
                    offset = tail + 1;
                    multString.addElement(result);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // the parts found so far are returned
        }
        String[] results = new String[multString.size()];
        multString.copyInto(results);
        return results;
    }

    /**
     * Converts a byte array to a SecureString.
     *
     * @param value
     *            a byte array
     * @return <code>null</code> if the provided array is <code>null</code>, otherwise a SecureString composed of the hexadecimal representation of
     *         the provided byte array
     * @see HexCodec#toSecureHexString(byte[])
     */
    public static SecureString toSecureString(byte[] value) {
        return (value == null) ? null : HexCodec.toSecureHexString(value);
    }

    /**
     * Converts the provided string to a byte array.
     *
     * @param value
     *            a String object containing a hex encoded array
     * @return <code>null</code> if the provided string is <code>null</code>
     * @throws DskppException
     *             if the String does not only contain hexadecimal characters
     */
    public static byte[] hexToBytes(String value) throws DskppException {
        if (value == null) {
            return null;
        }
        // The empty string passes this check and goes to the decoder unchanged.
        if (isHex(value)) {
            return HexCodec.hexStringToBytes(value);
        }
        throw new DskppException(2, "Provided string is not a hexadecimal number");
    }

}
