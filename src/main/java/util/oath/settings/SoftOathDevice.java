/*
 * Produces one-time passwords (HOTP, TOTP and OCRA) and OCRA PIN hashes from a token's stored key,
 * using the token data, token context, settings and clock given to the constructor. Each public
 * method first refuses to run while a debugger is attached. The three OTP methods then check the
 * auth input against the key with PinScrambler and check the key length against the configured
 * hash algorithm. They hand the work to OtpCalculator or OcraCalculator and wrap the resulting
 * bytes in a SecureString. Time-based paths go through generateOtp, which records in lastOtpExpiry
 * the end of the current time step so getLastOtpLifespan can report the seconds left. Each OTP
 * method releases KeyDerivation in a finally block, and error messages come from the two static
 * decode helpers.
 */
package util.oath.settings;

import android.os.Debug;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureContainerFactory;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.oath.OathDevice;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathSettings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.auth.modes.SecureAuthInput;
import util.checks.ByteStrings;
import util.checks.UtcClock;
import util.crypto2.CryptoUtil;
import util.hex.Hex;
import util.checked.WrappedException;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.sdk.core.derivation.KeyDerivation;
import util.sdk.impl.otp.OcraCalculator;
import util.sdk.impl.otp.OtpCalculator;
import util.scramble.PinScrambler;
import util.runtime.RuntimeFailure;
import util.sdk.core.timestep.OtpGenerator;

/**
 * Implements the OathDevice interface
 */
public class SoftOathDevice implements OathDevice {

    /**
     * Character table read by decode; it is filled by initStrings, which the static initializer
     * runs once when the class loads.
     */
    private static char[] encodedChars;
    /**
     * Mixed into every decoded character, multiplied by the character's index.
     */
    private static long charKey;

    /**
     * Token context, passed to OtpCalculator for HOTP and to OcraCalculator for OCRA.
     */
    private TokenBuilder keyInfo;
    /**
     * Supplies UTC time in milliseconds; every use divides by 1000 to get seconds.
     */
    private UtcClock clock;
    /**
     * End of the last time step in seconds; Long.MAX_VALUE means no time-based OTP has been made
     * since construction or the last HOTP.
     */
    private long lastOtpExpiry;

    private TokenData key;
    private SoftOathSettingsImpl config;

    static {
        // Runs before any decode call, so messages thrown from the constructor already have the
        // table in place.
        initStrings();
    }

    /**
     * Decodes a string from the encoded character table
     */
    private static String decode(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // The long product index * charKey is XORed with the table character and key, and the
            // cast keeps only the low 16 bits; at index 0 the product is 0, so with key '\0' the
            // first table character is copied unchanged.
            chars[index] = (char) (encodedChars[offset + index] ^ index * charKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Package-private, so the table and charKey can be assigned again after class load.
     */
    static void initStrings() {
        charKey = -3865612136878930860L;
        encodedChars = new char[]{};
    }

    /**
     * Constructor
     */
    public SoftOathDevice(SoftOathTokenImpl token, SoftOathSettingsImpl settings, UtcClock clock)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {

        ByteStrings.requireAllNonNull(token);
        ByteStrings.requireAllNonNull(settings);

        // Key length must be 20, 32 or 64 bytes
        if ((token.getTokenData().getCounter() != 20) && (token.getTokenData().getCounter() != 32) && (token.getTokenData().getCounter() != 64)) {
            // Any other length, such as 16 or 48, aborts construction before any field is
            // assigned.
            throw new IllegalStateException(decode('\0', 23, 0).intern());
        }
        this.config = settings;
        this.key = token.getTokenData();
        this.keyInfo = token.getTokenContext();
        this.clock = clock;

        // Until the first time-based OTP, getLastOtpLifespan reports Integer.MAX_VALUE.
        resetExpiry();
    }

    /**
     * Fails if the key flag 0x40 is set
     */
    private void checkKeyAlgorithm() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // 0x40 equals 64, so the test is true exactly when that bit is set; getHotp always runs
        // this check, getOcraOtp only when the OCRA counter is used.
        if ((this.key.getKeyFlag() & 0x40) == 64) {
            throw new IllegalStateException(decode('\0', 28, 290).intern());
        }
    }

    /**
     * Verify of max length of data
     */
    private static void checkMaxLength(SecureByteArray data, int maxLength, String message) {
        // The comparison is strict, so data exactly maxLength long passes.
        if (data.length() > maxLength) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Reset the expiry
     */
    private void resetExpiry() {
        lastOtpExpiry = Long.MAX_VALUE;
    }

    /**
     * Computes the time-step value for the current time and records when it expires
     */
    private byte[] generateOtp(SoftOathSettings.OathTimestepType Type, int timeStepSize, long startTime) {

        // Integer division truncates, so 1999 ms becomes second 1.
        long currentSystemTimeSeconds = clock.currentUtc() / 1000L;
        byte[] otp = OtpGenerator.timestepBytes(currentSystemTimeSeconds, Type, timeStepSize, startTime);

        // The step bytes and their end time come from the same second, so the stored expiry always
        // matches the OTP just returned.
        lastOtpExpiry = OtpGenerator.timestepEnd(currentSystemTimeSeconds, Type, timeStepSize, startTime);

        return otp;
    }

    /**
     * HOTP Generation
     */
    @Override
    public SecureString getHotp(AuthInput userInput) throws IdpException {
        // The debugger check comes before any validation, so it fires even on null input.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\udfa9', 17, 23).intern());
        }
        checkKeyAlgorithm();

        SecureString otp = null;

        ByteStrings.requireAllNonNull(userInput);
        // The PIN is checked against the key before the key length and before any OTP work.
        PinScrambler.checkPinInput(userInput, key);

        try {
            checkKeyLength(key, config.getHotpHashAlgorithm());

            // HOTP is counter-based, so any earlier time-step expiry is cleared and the lifespan
            // becomes Integer.MAX_VALUE.
            resetExpiry();

            otp = IdpCore.getInstance().getSecureContainerFactory().fromByteArray(OtpCalculator.generateOtp(
                    key,
                    keyInfo,
                    (SecureAuthInput) userInput,
                    config.getHotpHashAlgorithm().getAlgo(),
                    config.getHotpLength()), false);

        } catch (WrappedException e) {
            // Only WrappedException is converted, keeping its message; other exceptions propagate
            // unchanged after the finally block.
            throw new IdpRuntimeException(e, e.getMessage());
        } finally {
            // Runs on success and on failure alike.
            KeyDerivation.release();
        }

        return otp;
    }

    /**
     * Return last Otp Life Span
     */
    @Override
    public int getLastOtpLifespan() {

        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\udfa9', 17, 23).intern());
        }

        if (lastOtpExpiry != Long.MAX_VALUE) {
            // For example, an expiry of 1030 at second 1000 returns 30.
            return (int) (lastOtpExpiry - (clock.currentUtc() / 1000L));
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Verifies the session information against the configured session length
     */
    private void checkSecretLength(SecureByteArray secret) {
        // A session length of zero or more means session information is required and bounded: with
        // length 64, 70 bytes throw. A negative length means it must be absent, so with -1 any
        // non-null value throws.
        if (config.getOcraSessionLength() >= 0) {
            ByteStrings.requireNotNull(secret, decode('\u50f2', 54, 214).intern());

            if (secret.length() > config.getOcraSessionLength()) {
                throw new IllegalArgumentException(decode('\u9a21', 22, 268).intern());
            }
        } else {
            if (secret != null) throw new IllegalArgumentException(decode('\0', 47, 167).intern());
        }
    }

    /**
     * Verify the Key Length
     */
    private static void checkKeyLength(TokenData key, SoftOathSettings.OathHashAlgorithm HashAlgorithm)
            throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // The key length is read from getCounter, the same value the constructor checks.
        int length = key.getCounter();

        // Each algorithm sets a minimum, so longer keys pass; a 64-byte key is accepted for SHA1.
        // Any other enum value falls to the default and throws.
        switch (HashAlgorithm) {
            case SHA1:
                if (length < 20) {
                    throw new IllegalStateException(decode('\0', 23, 318).intern());
                }
                break;
            case SHA256:
                if (length < 32) {
                    throw new IllegalStateException(decode('\0', 23, 318).intern());
                }
                break;
            case SHA512:
                if (length < 64) {
                    throw new IllegalStateException(decode('\0', 23, 318).intern());
                }
                break;
            default:
                throw new IllegalStateException(decode('\ub96d', 22, 341).intern());
        }
    }


    /**
     * Hex-encodes the data, left-padded to twice the session length
     */
    String toPaddedHex(SecureByteArray data) {
        String toReturn = null;
        if (data != null) {
            try {
                // With a session length of 4 the field width is 8, so a 3-character hex string
                // gets 5 leading spaces, which the replace call then swaps for a decoded
                // one-character string.
                int length = config.getOcraSessionLength() * 2; // 2 characters for each byte
                String hex = Hex.hexEncodeText(data.toString());
                toReturn = String.format(Locale.US, "%" + length + "s", hex)
                        .replace(" ", decode('\0', 1, 115).intern());
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(decode('\0', 27, 116).intern(), e);
            }
        }
        // Null input gives null, and that null is passed on to OcraCalculator as the digits.
        return toReturn;
    }

    /**
     * Generate OCRA Otp
     */
    @Override
    public SecureString getOcraOtp(AuthInput userInput, SecureByteArray counter, SecureByteArray challengeQuestion,
                                   SecureByteArray clientNonce, SecureByteArray sessionInformation) throws IdpException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\udfa9', 17, 23).intern());
        }

        ByteStrings.requireAllNonNull(userInput);

        // The key flag check applies only when the OCRA suite uses a counter.
        if (config.isOcraCounterUsed()) {
            checkKeyAlgorithm();
        }

        // The counter is required even when counterUsed is false, and it is bounded by the maximum
        // challenge question length.
        ByteStrings.requireNotNull(counter, decode('\ucac8', 24, 40).intern());
        checkMaxLength(counter, config.getOcraMaximumChallengeQuestionLength(), decode('\0', 23, 64).intern());

        // The challenge question is optional; when present, it gets the same length limit.
        if (challengeQuestion != null) {
            checkMaxLength(challengeQuestion, config.getOcraMaximumChallengeQuestionLength(), decode('\0', 23, 64).intern());
        }

        checkSecretLength(sessionInformation);

        //Verify Password Hash Algorithm
        if (config.getOcraPasswordHashAlgorithm() != SoftOathSettings.OcraPasswordHashAlgorithm.NONE) {
            // A client nonce is required only when a password hash algorithm other than NONE is
            // set.
            ByteStrings.requireNotNull(clientNonce, decode('\0', 28, 87).intern());
        }

        byte[] otp = null;
        byte[] clientNonceByte = null;
        SecureString toReturn = null;

        PinScrambler.checkPinInput(userInput, key);

        try {
            checkKeyLength(key, config.getOcraHashAlgorithm());

            // Time-step bytes are always computed for OCRA, so each call also updates
            // lastOtpExpiry.
            otp = generateOtp(
                    config.getOcraTimestepType(),
                    config.getOcraTimestepSize(),
                    config.getOcraStartTime());

            if (clientNonce != null) {
                clientNonceByte = clientNonce.toByteArray();
            }

            final SecureContainerFactory factory = IdpCore.getInstance().getSecureContainerFactory();
            // This local shadows the key field with the same value; the locals gather every
            // argument for the single computeOcra call.
            final TokenData key = SoftOathDevice.this.key;
            final TokenBuilder tokenBuilder = SoftOathDevice.this.keyInfo;
            final SecureAuthInput secAuth = (SecureAuthInput) userInput;
            final int algo = config.getOcraHashAlgorithm().getAlgo();
            final int length = config.getOcraOtpLength();
            final boolean counterUsed = config.isOcraCounterUsed();
            final String counterStr = counter.toString();
            final int maxChallenge = config.getOcraMaximumChallengeQuestionLength();
            final String clientChallenge = challengeQuestion != null ? challengeQuestion.toString() : null;
            final String challFormat = config.getOcraChallengeQuestionFormat().getFormat();
            final byte[] clientNonceByteFinal = clientNonceByte;
            final int pwhAlgo = config.getOcraPasswordHashAlgorithm().getAlgo();
            final String digits = toPaddedHex(sessionInformation);
            final byte[] otpFinal = otp;
            final int timeStepType = config.getOcraTimestepType().getType();
            final int timeStepSize = config.getOcraTimestepSize();

            toReturn = factory.fromByteArray(OcraCalculator.computeOcra(
                    key, tokenBuilder, secAuth, algo, length, counterUsed, counterStr, maxChallenge, clientChallenge,
                    challFormat, clientNonceByteFinal, pwhAlgo, digits, otpFinal, timeStepType, timeStepSize), true);

        } catch (WrappedException e) {
            throw new IdpRuntimeException(e, e.getMessage());
        } finally {
            // The time-step and nonce bytes are wiped whether computeOcra succeeds or throws.
            ByteStrings.clearBytes(otp);
            ByteStrings.clearBytes(clientNonceByte);
            KeyDerivation.release();
        }
        return toReturn;
    }

    /**
     * Hashes the PIN with the configured OCRA password hash algorithm
     */
    @Override
    public SecureString getOcraPasswordHash(SecureString pin) {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\udfa9', 17, 23).intern());
        }

        // Built anew on each call, mapping each of the three digest algorithms to a name decoded
        // by TableDecoder; NONE has no entry.
        final Map<SoftOathSettings.OcraPasswordHashAlgorithm, String> map = new HashMap<SoftOathSettings.OcraPasswordHashAlgorithm, String>() {
            {
                put(SoftOathSettings.OcraPasswordHashAlgorithm.SHA1,
                        TableDecoder.decode((short) 0, 2019615653, -58, (byte) -73, 1914693117).intern());
                put(SoftOathSettings.OcraPasswordHashAlgorithm.SHA256,
                        TableDecoder.decode((short) 0, 2019615653, -56, (byte) 48, 1914693121).intern());
                put(SoftOathSettings.OcraPasswordHashAlgorithm.SHA512,
                        TableDecoder.decode((short) 0, 2019615653, -56, (byte) 43, 1914693127).intern());
            }
        };


        // A null PIN or a NONE algorithm both return null without hashing.
        if (pin != null) {

            if (SoftOathSettings.OcraPasswordHashAlgorithm.NONE != config.getOcraPasswordHashAlgorithm()) {
                if (map.containsKey(config.getOcraPasswordHashAlgorithm())) {

                    byte[] pinHashBytes = pin.toByteArray();
                    byte[] digest = null;
                    try {

                        // The digest covers the whole PIN byte array, from offset 0 to its length.
                        digest = CryptoUtil.digestSlice(map.get(config.getOcraPasswordHashAlgorithm()), pinHashBytes, 0, pinHashBytes.length);
                        SecureContainerFactory secureContainerFactory = IdpCore.getInstance().getSecureContainerFactory();

                        // The finally block wipes the digest and PIN bytes after fromByteArray
                        // returns.
                        return secureContainerFactory.fromByteArray(digest, true);
                    } finally {
                        // Wipe the digest and PIN bytes
                        ByteStrings.clearAll(digest, pinHashBytes);
                    }
                } else {
                    // Reached only for an algorithm other than NONE that has no entry in the map.
                    throw new IllegalArgumentException(decode('\0', 24, 143).intern());
                }
            }
        }
        return null;
    }

    /**
     * TOTP Generation
     */
    @Override
    public SecureString getTotp(AuthInput userInput) throws IdpException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decode('\udfa9', 17, 23).intern());
        }

        ByteStrings.requireAllNonNull(userInput);
        PinScrambler.checkPinInput(userInput, key);

        SecureString otp = null;
        byte[] timeStamp = null;

        try {
            checkKeyLength(key, config.getTotpHashAlgorithm());

            // Updates lastOtpExpiry, so getLastOtpLifespan then reports the seconds left in this
            // step.
            timeStamp = generateOtp(
                    config.getTotpTimestepType(),
                    config.getTotpTimestepSize(),
                    config.getTotpStartTime());

            // The time-step bytes replace a counter; keyInfo is not passed on this path.
            otp = IdpCore.getInstance().getSecureContainerFactory().fromByteArray(OtpCalculator.generateOtpForTimesteps(
                    key,
                    (SecureAuthInput) userInput,
                    config.getTotpHashAlgorithm().getAlgo(),
                    config.getTotpLength(),
                    timeStamp), false);

        } catch (WrappedException e) {
            throw new IdpRuntimeException(e, e.getMessage());
        } finally {
            // Wipe the time-step bytes
            ByteStrings.clearBytes(timeStamp);

            KeyDerivation.release();
        }

        return otp;
    }

    /**
     * Decodes the strings stored in the password hash algorithm map
     */
    private static final class TableDecoder {
        /**
         * Narrow table; when it is null, decode reads wideTable instead.
         */
        private static byte[] table;
        private static short[] wideTable;
        private static int tableBase;
        private static int lengthShift;
        private static int charBase;

        static {
            // Runs once at class load, before getOcraPasswordHash builds its map.
            init();
        }

        static void init() {
            charBase = -2019615570;
            tableBase = -1914693117;
            table = new byte[]{};
            lengthShift = 63;
        }

        static String decode(short shift, int base, int length, byte mask, int offset) {
            StringBuilder builder = new StringBuilder();
            // count is length + lengthShift; with lengthShift 63, a length of -63 gives 0 and an
            // empty string, while -64 gives -1 and makes decode read the count from the table.
            int count = length + lengthShift;
            // A length of -1 means the real length is read from the table
            boolean fromTable = count == -1;
            if (fromTable) {
                if (table != null) {
                    count = (byte) (table[tableBase + offset] + lengthShift);
                } else {
                    count = (short) (wideTable[tableBase + offset] + lengthShift);
                }
            }
            // A count of zero or less returns the empty builder.
            if (count <= 0) {
                return builder.toString();
            }
            // Reading starts at the last entry needed and walks backward, one index per character.
            int index = tableBase + offset + count - 2 + (fromTable ? 1 : 0);
            // The first character is charBase + base; int overflow wraps, and the cast keeps the
            // low 16 bits.
            char current = (char) (charBase + base);
            builder.append(current);
            for (int written = 1; written < count; written++) {
                if (table != null) {
                    // Each later character is the previous one plus the table entry shifted by
                    // shift, narrowed to a byte and XORed with mask, so the table stores
                    // differences between neighbouring characters.
                    current = (char) (((byte) (table[index] + shift) ^ mask) + current);
                } else {
                    // The same step on the short table, narrowed to a short instead of a byte.
                    current = (char) (((short) (wideTable[index] + shift) ^ mask) + current);
                }
                index--;
                builder.append(current);
            }
            return builder.toString();
        }
    }

}
