/*
 * Produces CAP one-time passwords in three modes by forwarding the PIN input and transaction data
 * to a CryptoSession built over a ChallengeCodeGenerator. The constructor copies the token data
 * and builder and keeps the DeviceCallbacks; the first prepare() call reads the counter, bitmap,
 * flags and other values from those callbacks once and builds the generator and session, which
 * later calls reuse. Every OTP method checks the PIN input against the token data, calls
 * prepare(), wraps the session's string result in a SecureString, and always calls
 * KeyDerivation.release() on the way out. The callback flags decide whether mode 1 needs an amount
 * and a currency.
 */
package util.cap.device;

import android.os.Debug;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.cap.CapDevice;

import java.util.Currency;
import java.util.List;

import util.auth.modes.SecureAuthInput;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.cap.counter.ChallengeCodeGenerator;
import util.cap.counter.CounterCodeGenerator;
import util.cap.counter.CryptoSession;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.exception.ChecksumException;
import util.exception.PayloadException;
import util.runtime.RuntimeFailure;
import util.scramble.PinScrambler;
import util.sdk.core.derivation.KeyDerivation;
import util.token.CurrencyUtil;

public class OtpCapDevice implements CapDevice {

	/**
	 * Taken from the token at construction and handed to the ChallengeCodeGenerator on the first
	 * prepare().
	 */
	protected TokenBuilder tokenBuilder;
	protected TokenData tokenData;
	/**
	 * Source of the counter, bitmap, sequence number, flags, derivation data and key index;
	 * besides the first prepare(), only the flag checks read it again.
	 */
	protected DeviceCallbacks counter;
	/**
	 * Stays null until prepare() runs; a non-null value tells prepare() that the session already
	 * exists.
	 */
	protected ChallengeCodeGenerator challenge;
	protected CryptoSession session;

	/**
	 * Shared character table that decodeString copies from; the static initializer fills it
	 * through initChars.
	 */
	private static char[] chars;

	/**
	 * Decodes a string from the character table: params holds offset,
	 * length, delta and rotation; bits, if given, selects the low bit of
	 * each chained character; reverse flips the result.
	 */
	private static String decodeString(int[] params, byte[] bits,
			boolean reverse) {
		// params must hold at least four entries, and offset plus length must lie inside chars, or
		// the array calls throw.
		int offset = params[0];
		int length = params[1];
		int delta = params[2];
		int rotation = params[3];

		char[] source = new char[length];
		System.arraycopy(chars, offset, source, 0, length);

		char[] decoded;
		if (bits != null) {
			decoded = new char[length];
			char previous = '\0';
			// Each output character is twice the source character, plus its bit, minus the
			// previous output character, so an error in one position carries into every later one.
			for (int i = 0; i < length; i++) {
				if (bits[i] == 1) {
					decoded[i] = (char) ((source[i] << 1) + 1 - previous);
				} else {
					decoded[i] = (char) ((source[i] << 1) - previous);
				}
				previous = decoded[i];
			}
		} else {
			decoded = source;
		}

		// Rotates left by rotation places, so the character at index rotation becomes the first;
		// with length 5 and rotation 2, abcde becomes cdeab.
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(decoded, 0, copy, 0, length);
			System.arraycopy(copy, 0, decoded, length - rotation, rotation);
			System.arraycopy(copy, rotation, decoded, 0, length - rotation);
		}

		char[] result;
		if (reverse) {
			result = new char[length];
			for (int i = 0; i < length; i++) {
				result[i] = decoded[length - i - 1];
			}
		} else {
			result = decoded;
		}

		// The delta is taken off only after chaining, rotating and reversing, so the order of
		// these steps decides the output.
		if (delta > 0) {
			for (int i = 0; i < length; i++) {
				result[i] -= params[2];
			}
		}
		return new String(result);
	}

	public OtpCapDevice(CapTokenImpl token, DeviceCallbacks counter)
			throws IdpStorageException, PasswordManagerException,
			DeviceFingerprintException {

		// Preconditions: token must not be null
		ByteStrings.requireAllNonNull(token);

		// Preconditions: counter must not be null
		ByteStrings.requireAllNonNull(counter);

		// The token is accepted only when its data reports a counter of exactly 16 and scheme
		// version 1; any other value stops construction with an IllegalStateException.
		if (token.getTokenData().getCounter() != 16) {
			throw new IllegalStateException(
					decodeString(new int[] {}, new byte[] {}, false)
							.intern());
		} else if (token.getTokenData().getSchemeVersion() != 1) {
			throw new IllegalStateException(
					decodeString(new int[] {}, new byte[] {}, false)
							.intern());
		}

		// No challenge or session is built yet; that waits for prepare().
		this.counter = counter;
		this.tokenData = token.getTokenData();
		this.tokenBuilder = token.getTokenBuilder();
	}

	/**
	 * Both mode 1 checks rely on this masked value, so another mask changes which flags can
	 * require an amount or a currency.
	 */
	private int deviceFlags() {
		// Extract just the first and third highest bits of the low byte
		return counter.getFlags() & 160;
	}

	static void initChars() {
		char[] _chars = {};
		chars = _chars;
	}

	static {
		initChars();

	}

	/**
	 * Validate the condition of the list provided by the end user to ensure
	 * that it meets the basic requirements.
	 * 
	 * @param list
	 *            The list of strings provided by the end user.
	 */
	private void validateList(List<SecureString> list) {
		// Together with the next check, this allows only lists of 1 to 10 entries.
		if (list.size() < 1) {
			// Fail if the list is empty
			throw new IllegalArgumentException(
					decodeString(new int[] {}, new byte[] {}, false).intern());
		}
		if (list.size() > 10) {
			// Fail if the list is too long
			throw new IllegalArgumentException(
					decodeString(new int[] {}, new byte[] {}, true)
							.intern());
		}
	}

	public void prepare() throws IdpStorageException,
			PasswordManagerException, DeviceFingerprintException {

		// Refuse to work while a debugger is attached
		if (!Debug.isDebuggerConnected()) {

			// The values from the callbacks are read only here, so later changes to the counter
			// are not seen by this device.
			if (this.challenge == null) {
				createChallenge(this.counter);
				createSession();
			}
		} else {
			throw new RuntimeFailure(
					decodeString(new int[] {}, new byte[] {}, false)
							.intern());
		}
	}

	protected void createChallenge(DeviceCallbacks callback)
			throws IdpStorageException, PasswordManagerException,
			DeviceFingerprintException {
		// Passes every value from the callback, in the order the generator expects, together with
		// the fixed KDF and default flags.
		this.challenge = new ChallengeCodeGenerator(tokenData, tokenBuilder,
				CounterCodeGenerator.KDF, callback.getCounterValue(),
				callback.getBitmap(), callback.getSequenceNumber(),
				callback.getFlags(), callback.getDerivationData(),
				callback.getKeyIndex(), ChallengeCodeGenerator.DEFAULT_FLAGS);
	}

	/**
	 * Initialize the session.
	 */
	public void createSession() {
		// The session needs a challenge generator, so prepare() must run createChallenge before
		// this.
		if (this.challenge == null) {
			throw new IllegalStateException();
		}
		this.session = new CryptoSession(this.challenge);
	}

	@Override
	public SecureString getOtpMode1(AuthInput authenticationInput,
			SecureString challenge, SecureString amount, Currency currency)
			throws IdpException {
		byte[] amountCode1;
		ByteStrings.requireAllNonNull(authenticationInput);

		// Preconditions: challenge must not be null
		ByteStrings.requireAllNonNull(challenge);

		// An amount passed when none is needed is dropped, so it cannot reach the session.
		if (!isMode1AmountRequired()) {
			amount = null;
		} else if (amount == null) {
			throw new IllegalArgumentException(
					decodeString(new int[] {}, new byte[] {}, false)
							.intern());
		}
		if (isMode1CurrencyRequired()) {
			if (currency == null)
				throw new IllegalArgumentException(
						decodeString(new int[] {}, new byte[] {}, true)
								.intern());
		} else {
			currency = null;
		}

		// Extract the amount value from the secure string
		String amountExt = null;
		if (amount != null) {
			amountExt = amount.toString();
		}
		if (currency != null) {
			// The currency goes to the session only as the bytes from CurrencyUtil; when no
			// currency is required the session gets null.
			amountCode1 = CurrencyUtil.toBytes(currency);
		} else {
			amountCode1 = null;
		}

		// The PIN input is checked before prepare(), so the generator and session are not built
		// for input that fails this check.
		PinScrambler.checkPinInput(authenticationInput, tokenData);

		SecureString antiMalCode = null;
		SecureString secureString;
		try {
			prepare();
			// The cast throws ClassCastException if the input is not a SecureAuthInput.
			secureString = IdpCore
					.getInstance()
					.getSecureContainerFactory()
					.fromString(
							session.encryptWith(
									(SecureAuthInput) authenticationInput,
									challenge.toString(),
									amountExt, amountCode1));
		} catch (PayloadException p) {
			// Each of the three checked failures becomes an IdpRuntimeException that keeps the
			// cause and its message.
			throw new IdpRuntimeException(p, p.getMessage());
		} catch (ChecksumException c) {
			throw new IdpRuntimeException(c, c.getMessage());
		} catch (WrappedException w) {
			throw new IdpRuntimeException(w, w.getMessage());
		} finally {
			if (antiMalCode != null) {
				antiMalCode.wipe();
			}
			// Runs on success and on every failure, so each OTP call releases the key derivation
			// whatever the outcome.
			KeyDerivation.release();
		}
		return secureString;

	}

	@Override
	public SecureString getOtpMode2(AuthInput authInput) throws IdpException {

		// Preconditions: authentication input must not be null
		ByteStrings.requireAllNonNull(authInput);

		PinScrambler.checkPinInput(authInput, tokenData);

		SecureString antiMalCode1 = null;
		SecureString otpMode2;
		try {
			// Unlike mode 1, the session gets only the PIN input here.
			prepare();
			otpMode2 = IdpCore
					.getInstance()
					.getSecureContainerFactory()
					.fromString(
							session.computeToken(
									(SecureAuthInput) authInput));
		} catch (PayloadException p) {
			throw new IdpRuntimeException(p, p.getMessage());
		} catch (ChecksumException c) {
			throw new IdpRuntimeException(c, c.getMessage());
		} catch (WrappedException w) {
			throw new IdpRuntimeException(w, w.getMessage());
		} finally {
			if (antiMalCode1 != null) {
				antiMalCode1.wipe();
			}
			KeyDerivation.release();
		}
		return otpMode2;
	}

	@Override
	public SecureString getOtpMode2Tds(AuthInput authInput,
			List<SecureString> list) throws IdpException {

		// Preconditions: authentication input must not be null
		ByteStrings.requireAllNonNull(authInput);

		// Preconditions: list must not be null
		ByteStrings.requireAllNonNull(list);

		this.validateList(list);

		PinScrambler.checkPinInput(authInput, tokenData);

		SecureString antiMalCode2 = null;
		SecureString otp;
		try {

			// Convert list of SecureStrings to string array.
			String[] tdsArray_ext = new String[list.size()];

			// Keeps the list order, since index i of the array takes entry i of the list.
			for (int i = 0; i < tdsArray_ext.length; i++) {
				tdsArray_ext[i] = list.get(i).toString();

			}
			// In this mode the entries are copied into the array before prepare() runs.
			prepare();
			otp = IdpCore
					.getInstance()
					.getSecureContainerFactory()
					.fromString(
							session.computeFromParts((SecureAuthInput) authInput, tdsArray_ext));
		} catch (PayloadException p) {
			throw new IdpRuntimeException(p, p.getMessage());
		} catch (ChecksumException c) {
			throw new IdpRuntimeException(c, c.getMessage());
		} catch (WrappedException w) {
			throw new IdpRuntimeException(w, w.getMessage());
		} finally {
			if (antiMalCode2 != null) {
				antiMalCode2.wipe();
			}
			KeyDerivation.release();
		}
		return otp;
	}

	@Override
	public SecureString getOtpMode3(AuthInput authInput, SecureString pan)
			throws IdpException {

		// Preconditions: authentication input must not be null
		ByteStrings.requireAllNonNull(authInput);

		// Preconditions: pan must not be null
		ByteStrings.requireAllNonNull(pan);

		PinScrambler.checkPinInput(authInput, tokenData);

		SecureString antiMalCode3 = null;
		SecureString otpMode3;
		try {
			prepare();
			// The PAN reaches the session as a plain String taken from the SecureString.
			otpMode3 = IdpCore
					.getInstance()
					.getSecureContainerFactory()
					.fromString(
							session.computeDefault((SecureAuthInput) authInput,
									pan.toString()));
		} catch (PayloadException p) {
			throw new IdpRuntimeException(p, p.getMessage());
		} catch (ChecksumException c) {
			throw new IdpRuntimeException(c, c.getMessage());
		} catch (WrappedException w) {
			throw new IdpRuntimeException(w, w.getMessage());
		} finally {
			if (antiMalCode3 != null) {
				antiMalCode3.wipe();
			}
			KeyDerivation.release();
		}
		return otpMode3;
	}

	@Override
	public boolean isMode1AmountRequired() {
		// The amount is required whenever bit 128 is set: flags 160 and 128 both give true, and
		// flag 32 alone gives false.
		return (deviceFlags() & 128) != 0;
	}

	@Override
	public boolean isMode1CurrencyRequired() {
		// This needs bit 128 set and bit 32 clear, so flags 128 give true and flags 160 give
		// false; a required currency therefore always comes with a required amount.
		return deviceFlags() == 128;
	}
}
