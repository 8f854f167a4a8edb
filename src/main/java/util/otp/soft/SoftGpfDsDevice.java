/*
 * Implements a software device that produces OTPs and dynamic signatures on top of the inherited
 * CAP device state. Setup is lazy: prepare builds the challenge generator from the stored settings
 * and then the OTP generator, and getCode and getDynamicSignature call it on each request after
 * checking the PIN input. A signature is generated from a domain label plus parallel arrays of
 * primitive tags and encoded values taken from the transaction data. Both code paths rethrow
 * payload, checksum and wrapped failures as IdpRuntimeException and release key derivation in a
 * finally block.
 */
package util.otp.soft;

import android.os.Debug;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.OtpModule;
import com.welrotec.idp.mobile.otp.dsformatting.DsFormattingService;
import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.Template;
import com.welrotec.idp.mobile.otp.gpfds.GpfDsDevice;

import util.auth.modes.SecureAuthInput;
import util.checks.ByteStrings;
import util.mobile.otp.cipher.CharCipher;
import util.cap.counter.ChallengeCodeGenerator;
import util.cap.counter.CounterCodeGenerator;
import util.cap.device.CapTokenImpl;
import util.cap.device.OtpCapDevice;
import util.config.AbstractPrimitive;
import util.config.LengthBoundedPrimitive;
import util.checked.WrappedException;
import util.runtime.RuntimeFailure;
import util.idp.sdk.generator.OtpGenerator;
import util.idp.sdk.generator.OtpGeneratorImpl;
import util.exception.ChecksumException;
import util.exception.PayloadException;
import util.scramble.PinScrambler;
import util.sdk.core.derivation.KeyDerivation;

public class SoftGpfDsDevice
		extends OtpCapDevice
		implements GpfDsDevice {

	/**
	 * Key passed to CharCipher.decrypt and mixed into each char in decodeString; set once by the
	 * static initializer.
	 */
	private static long decodeKey;

	/**
	 * Built by createSession from the challenge generator; stays null until prepare has run.
	 */
	private OtpGenerator authenticator;

	static {
		initDecodeKey();
	}

	private static String decodeString(char[] ss) {

		char[] t = CharCipher.decrypt(decodeKey, ss);

		// the first four chars are the key block of the encoded string
		for (int i = 4; i < t.length; ++i) {

			// Indices 0 to 3 are never rewritten, so every later char is XORed with the same four
			// key chars and with its distance from the key block times decodeKey, truncated to a
			// char.
			t[i] ^= t[i % 4] ^ (i - 4) * decodeKey;
		}

		// Drops the four key chars, so the returned string is four chars shorter than the
		// decrypted array.
		return new String(t, 4, t.length - 4);
	}

	public SoftGpfDsDevice(CapTokenImpl context, SoftGpfDsSettings2 settings)
			throws IdpStorageException, PasswordManagerException,
			DeviceFingerprintException {
		super(context, settings);
	}

	static void initDecodeKey() {
		decodeKey = 8029764387685495089L;
	}

	protected void initDevice(SoftGpfDsSettings2 settings)
			throws IdpStorageException, PasswordManagerException,
			DeviceFingerprintException {
		// Narrowing to byte wraps values above 127, so a setting of 200 reaches the generator as
		// -56.
		Byte minLength = (byte) settings.getMinimumOtpLength();

		// Combines the inherited tokenData and tokenBuilder with the settings' counter, bitmap,
		// sequence number, flags, derivation data and key index.
		challenge = new ChallengeCodeGenerator(
				tokenData,
				tokenBuilder,
				CounterCodeGenerator.KDF,
				settings.getCounterValue(),
				settings.getBitmap(),
				settings.getSequenceNumber(),
				settings.getFlags(),
				settings.getDerivationData(),
				settings.getKeyIndex(),
				minLength);
	}

	@Override
	public void prepare()
			throws IdpStorageException, PasswordManagerException,
			DeviceFingerprintException {
		// refuses to work while a debugger is attached
		if (Debug.isDebuggerConnected()) {

			throw new RuntimeFailure(
					decodeString(new char[] {}).intern());
		}

		// Only the first call does the setup. initDevice must run before createSession, which
		// throws while challenge is null. The inherited counter field is expected to hold a
		// SoftGpfDsSettings2.
		if (challenge == null) {

			initDevice((SoftGpfDsSettings2) counter);

			createSession();
		}
	}

	private static byte[][] encodeEntries(
			DsTransactionData transactionData) {
		byte[][] result = new byte[transactionData.getEntries().size()][];

		// Index j matches the index used by primitiveTags, so the tag and value arrays stay
		// parallel.
		for (int j = 0; j < result.length; j++) {
			DsTransactionData.PrimitiveValue pv;
			pv = (DsTransactionData.PrimitiveValue) transactionData
					.getEntries().get(j);

			AbstractPrimitive abstr;
			abstr = (AbstractPrimitive) pv.getPrimitive();

			// Input primitives are encoded from the value's text and must also be
			// LengthBoundedPrimitive, or the cast fails; other primitives contribute their raw
			// bytes.
			if (abstr instanceof InputPrimitive) {
				result[j] = ((LengthBoundedPrimitive) abstr)
						.encodeInput(pv.getValue().toString());
			} else {
				result[j] = pv.getValue().toByteArray();
			}
		}

		return result;
	}

	private static String domainLabel(Template.DomainType type) {
		String result;
		// Each known domain maps to its own label for generateOtpWithSeed; any other value throws
		// IdpRuntimeException.
		switch (type) {
			case LOGIN:
				result = "";
				break;
			case BUY:
				result = "";
				break;
			case SIGN:
				result = "";
				break;
			case CONNECTED:
				result = "";
				break;
			case SWYS:
				result = "";
				break;
			default:
				throw new IdpRuntimeException(
						decodeString(new char[] {}).intern());
		}
		return result;
	}

	private static int[] primitiveTags(
			DsTransactionData transactionData) {
		int[] result = new int[transactionData.getEntries().size()];

		for (int c = 0; c < result.length; c++) {
			DsTransactionData.PrimitiveValue pv;
			pv = (DsTransactionData.PrimitiveValue) transactionData
					.getEntries().get(c);

			result[c] = pv.getPrimitive().getTag();
		}

		return result;
	}

	@Override
	public void createSession() {
		if (challenge == null) {
			throw new IllegalStateException();
		}

		authenticator = new OtpGeneratorImpl(challenge);
	}

	@Override
	public SecureString getCode(AuthInput token)
			throws IdpException {
		ByteStrings.requireAllNonNull(new Object[] {token});
		// The PIN input is checked against tokenData before any generator is prepared.
		PinScrambler.checkPinInput(token, tokenData);

		try {
			prepare();

			SecureString appOtp;
			appOtp = IdpCore.getInstance()
					.getSecureContainerFactory()
					.fromString(
							authenticator.generateOtp((SecureAuthInput) token));

			return appOtp;
		} catch (PayloadException e) {
			throw new IdpRuntimeException(e, e.getMessage());
		} catch (ChecksumException e) {
			throw new IdpRuntimeException(e, e.getMessage());
		} catch (WrappedException e) {
			throw new IdpRuntimeException(e, e.getMessage());
		} finally {
			// Runs on success and on failure, after the OTP is produced or the error is rethrown.
			KeyDerivation.release();
		}
	}

	@Override
	public SecureString getDynamicSignature(
			AuthInput token, SecureString form, Template.DomainType domain,
			DsTransactionData transactionData) throws IdpException {
		ByteStrings.requireAllNonNull(new Object[] {domain});
		ByteStrings.requireAllNonNull(new Object[] {token});
		PinScrambler.checkPinInput(token, tokenData);

		try {
			// Resolving the label first makes an unknown domain fail before any setup.
			String labelAb = domainLabel(domain);

			// Without transaction data, a new instance from the formatting service factory is
			// used, and the tag and value arrays are built from it.
			if (transactionData == null) {
				transactionData = DsFormattingService
						.create(OtpModule.create()).getFactory()
						.createDsTransactionData();
			}

			int[] primitiveTags = primitiveTags(transactionData);
			byte[][] primitiveValues = encodeEntries(transactionData);

			// prepare runs after the arrays are built, so a bad primitive fails before the
			// generator is created.
			prepare();

			SecureString result;
			// A null form is passed on as null rather than as text.
			result = IdpCore.getInstance()
					.getSecureContainerFactory().fromString(
							authenticator.generateOtpWithSeed(
									(SecureAuthInput) token,
									labelAb,
									(form == null) ? null : form.toString(),
									primitiveTags,
									primitiveValues));

			return result;
		} catch (PayloadException e) {
			throw new IdpRuntimeException(e, e.getMessage());
		} catch (ChecksumException e) {
			throw new IdpRuntimeException(e, e.getMessage());
		} catch (WrappedException e) {
			throw new IdpRuntimeException(e, e.getMessage());
		} finally {
			KeyDerivation.release();
		}
	}

}
