package util.sdk.impl.otp;

import com.welrotec.idp.mobile.core.IdpException;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import util.auth.modes.SecureAuthInput;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.hex.Hex;
import util.scramble.PinScrambler;

/**
 * Computes OCRA challenge-response one-time passwords (RFC 6287, OATH Challenge-Response Algorithm).
 * <p>
 * The OCRA suite is built from the device settings, for example {@code OCRA-1:HOTP-SHA1-6:QN08} or
 * {@code OCRA-1:HOTP-SHA256-8:C-QN08-PSHA1}. The keyed hash of the token's key is taken over the data input
 * {@code suite | 00 | C | Q | P | S | T} and dynamically truncated to the number of digits, as in HOTP (RFC 4226).
 */
public final class OcraCalculator {

    /** Length of the challenge question in the data input, padded with zeros. */
    private static final int QUESTION_LENGTH = 128;

    private OcraCalculator() {
    }

    /**
     * Computes the OCRA response of the token for a challenge.
     *
     * @param token the token whose key is used
     * @param tokenBuilder the writer of the token (the given counter is used as it is)
     * @param userPin the PIN (or other input) that unlocks the token's key
     * @param hashAlgorithm the keyed hash: 1 SHA-1, 2 SHA-256, 3 SHA-512
     * @param digits the number of digits of the response (4 to 10)
     * @param counterUsed whether the suite has a counter (C)
     * @param counter the counter, in hex, when counterUsed
     * @param maxQuestionLength the largest question length of the suite (Qxnn)
     * @param question the challenge question, or null for an empty one
     * @param questionFormat the question format letter: N (numeric), A (alphanumeric) or H (hex)
     * @param passwordHash the hash of the PIN (P), or null when the suite has none
     * @param passwordHashAlgorithm the hash of P: 0 none, 1 SHA-1, 2 SHA-256, 3 SHA-512
     * @param session the session information (S) in hex, or null when the suite has none
     * @param timestep the 8 bytes of the time step (T), or null when the suite has none
     * @param timestepUnit the seconds of one unit of the time step (0 when none)
     * @param timestepSize the number of units in one time step
     * @return the response, as decimal digit characters
     * @throws WrappedException when the platform lacks the keyed hash
     */
    public static byte[] computeOcra(TokenData token, TokenBuilder tokenBuilder, SecureAuthInput userPin,
            int hashAlgorithm, int digits, boolean counterUsed, String counter, int maxQuestionLength,
            String question, String questionFormat, byte[] passwordHash, int passwordHashAlgorithm, String session,
            byte[] timestep, int timestepUnit, int timestepSize) throws WrappedException, IdpException {
        byte[] key = null;
        try {
            key = PinScrambler.loadSecret(userPin, token);
            return computeOcra(key, hashAlgorithm, digits, counterUsed, counter, maxQuestionLength, question,
                    questionFormat, passwordHash, passwordHashAlgorithm, session, timestep, timestepUnit,
                    timestepSize);
        } finally {
            ByteStrings.clearBytes(key);
        }
    }

    /**
     * Computes the OCRA response with the key given in clear; the parameters are those of
     * {@link #computeOcra(TokenData, TokenBuilder, SecureAuthInput, int, int, boolean, String, int, String, String,
     * byte[], int, String, byte[], int, int)}.
     */
    static byte[] computeOcra(byte[] key, int hashAlgorithm, int digits, boolean counterUsed, String counter,
            int maxQuestionLength, String question, String questionFormat, byte[] passwordHash,
            int passwordHashAlgorithm, String session, byte[] timestep, int timestepUnit, int timestepSize)
            throws WrappedException {
        String suite = buildSuite(hashAlgorithm, digits, counterUsed, maxQuestionLength, questionFormat,
                passwordHashAlgorithm, session, timestepUnit, timestepSize);
        byte[] suiteBytes = suite.getBytes(Charset.forName("US-ASCII"));
        byte[] counterBytes = counterUsed ? ByteStrings.longToBytes(new BigInteger(counter, 16).longValue())
                : new byte[0];
        byte[] questionBytes = encodeQuestion(question == null ? "" : question, questionFormat);
        byte[] passwordBytes = passwordHashAlgorithm > 0 ? passwordHash : new byte[0];
        byte[] sessionBytes = session != null ? Hex.fromHex(session) : new byte[0];
        byte[] timeBytes = timestepUnit > 0 ? timestep : new byte[0];

        byte[] input = new byte[suiteBytes.length + 1 + counterBytes.length + QUESTION_LENGTH + passwordBytes.length
                + sessionBytes.length + timeBytes.length];
        int offset = 0;
        for (byte[] part : new byte[][]{suiteBytes, new byte[1], counterBytes, questionBytes, passwordBytes,
                sessionBytes, timeBytes}) {
            System.arraycopy(part, 0, input, offset, part.length);
            offset += part.length;
        }
        byte[] hash = null;
        try {
            hash = hmac(hashAlgorithm, key, input);
            return truncate(hash, digits);
        } finally {
            ByteStrings.clearAll(input, hash, questionBytes, sessionBytes);
        }
    }

    /**
     * Builds the OCRA suite that the settings describe, such as {@code OCRA-1:HOTP-SHA256-8:C-QN08-PSHA1-S064-T1M}.
     */
    static String buildSuite(int hashAlgorithm, int digits, boolean counterUsed, int maxQuestionLength,
            String questionFormat, int passwordHashAlgorithm, String session, int timestepUnit, int timestepSize) {
        StringBuilder suite = new StringBuilder("OCRA-1:HOTP-").append(hashName(hashAlgorithm)).append('-')
                .append(digits).append(':');
        if (counterUsed) {
            suite.append("C-");
        }
        suite.append('Q').append(questionFormat).append(String.format(Locale.US, "%02d", maxQuestionLength));
        if (passwordHashAlgorithm > 0) {
            suite.append("-P").append(hashName(passwordHashAlgorithm));
        }
        if (session != null) {
            suite.append("-S").append(String.format(Locale.US, "%03d", session.length() / 2));
        }
        if (timestepUnit > 0) {
            suite.append("-T").append(timestepSize).append(timestepUnit >= 3600 ? 'H' : timestepUnit >= 60 ? 'M' : 'S');
        }
        return suite.toString();
    }

    /**
     * Encodes the question into its 128 bytes: a numeric question as the hex digits of its value, a hex question
     * as its bytes and an alphanumeric one as its characters, each padded on the right with zeros.
     */
    private static byte[] encodeQuestion(String question, String format) {
        byte[] encoded = new byte[QUESTION_LENGTH];
        byte[] bytes;
        if ("A".equals(format)) {
            bytes = question.getBytes(Charset.forName("US-ASCII"));
        } else {
            String hex = "N".equals(format) ? new BigInteger(question.isEmpty() ? "0" : question, 10).toString(16)
                    : question;
            StringBuilder padded = new StringBuilder(hex);
            while (padded.length() % 2 != 0) {
                padded.append('0');
            }
            bytes = Hex.fromHex(padded.toString());
        }
        if (bytes.length > QUESTION_LENGTH) {
            throw new IllegalArgumentException("The challenge question is longer than 128 bytes");
        }
        System.arraycopy(bytes, 0, encoded, 0, bytes.length);
        ByteStrings.clearBytes(bytes);
        return encoded;
    }

    private static String hashName(int algorithm) {
        switch (algorithm) {
            case 1:
                return "SHA1";
            case 2:
                return "SHA256";
            case 3:
                return "SHA512";
            default:
                throw new IllegalArgumentException("Unknown hash algorithm " + algorithm);
        }
    }

    private static byte[] hmac(int algorithm, byte[] key, byte[] data) throws WrappedException {
        String name = "Hmac" + hashName(algorithm);
        try {
            Mac mac = Mac.getInstance(name);
            mac.init(new SecretKeySpec(key, name));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new WrappedException(e.getMessage(), e);
        }
    }

    /** Dynamic truncation (RFC 4226 section 5.3) to the given number of decimal digits. */
    private static byte[] truncate(byte[] hash, int digits) {
        int offset = hash[hash.length - 1] & 0xf;
        long binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        long modulus = 1;
        for (int i = 0; i < digits; i++) {
            modulus *= 10;
        }
        return String.format(Locale.US, "%0" + digits + "d", binary % modulus).getBytes(Charset.forName("US-ASCII"));
    }
}
