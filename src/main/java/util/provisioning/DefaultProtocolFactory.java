/*
 * Builds provisioning requests and decodes their responses for a fixed protocol version.
 * createProtocol makes a random-byte callback from the caller's SecureRandomSource, uses it to
 * generate a fresh key, and passes it with the key, credentials, device id and challenge to
 * Envelope.wrapCredentials. parseResponse goes through buildResult, which decrypts the payload
 * with the request's primary key and wraps the status and plaintext in a ProvisioningResult. Each
 * temporary plaintext byte array is cleared in a finally block, so it is wiped on success and on
 * failure.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.checks.SecureText;
import util.crypto2.CryptoUtil;
import util.enrolment.response.Envelope;
import util.enrolment.response.Envelope.EnvelopeResult;
import util.hex.ByteArrayCallback;
import util.random.SecureRandomSource;

import java.security.SecureRandom;

public class DefaultProtocolFactory extends ProtocolFactory2 {
	private int protocolVersion;

	public DefaultProtocolFactory(int protocolVersion) { this.protocolVersion = protocolVersion; }

	public static byte defaultTokenSize() { return 8; }

	@Override
	public ProtocolMessage createProtocol(SecureString credentials, byte[] deviceId, byte[] challenge,
			SecureRandomSource randomSource) throws WrappedException {
		// Fills each buffer it is given with bytes from randomSource; key generation and
		// credential wrapping both draw from this same callback.
		ByteArrayCallback rand = new ByteArrayCallback() {
			private static char[] encoded;
			private static long mask;
			private static int stateIndex;
			private static int stateFlag;

			static {
				initTable();
				stateIndex = 0;
				stateFlag = 1;
			}

			/* Decodes an obfuscated string from the encoded table. */
			private static String decode(char key, int length, int offset) {
				stateFlag = (stateIndex + 1) % 128;
				char[] result = new char[length];
				for (int index = 0; index < length; index++) {
					// Each character is XORed with its position times mask and with key, so the
					// same key, length and offset always give the same string.
					result[index] = (char) (encoded[offset + index] ^ index * mask ^ key);
				}
				return new String(result);
			}

			static void initTable() {
				mask = -6131053467494369289L;
				encoded = new char[]{};
			}

			@Override
			public void onData(byte[] buffer) {
				SecureRandom random = randomSource.getRandom();
				stateFlag = (stateIndex + 105) % 128;
				try {
					// Looks up a class and a one-argument byte[] method by decoded names, then
					// invokes it on random so that buffer is filled in place.
					java.lang.reflect.Method method = Class.forName(
							decode('\0', 26, 0).intern()).getMethod(
							decode('\u23f6', 9, 26).intern(), byte[].class);
					method.invoke(random, buffer);
				} catch (Throwable throwable) {
					// Reflection wraps an exception thrown by the invoked method in
					// InvocationTargetException, and getCause unwraps it so the caller sees the
					// original throwable.
					throw rethrow(throwable.getCause());
				}
			}

			/* Rethrows any throwable without declaring it. */
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				// The cast to the erased type parameter is unchecked, so checked throwables pass
				// without a throws clause; the return type only lets callers write "throw
				// rethrow(...)".
				throw (T) thrown;
			}
		};

		byte[] keyBytes = CryptoUtil.generateKey(rand);
		SecureText key = new SecureText(keyBytes, true);
		// Credential bytes are wiped in the finally block whether or not wrapping throws.
		byte[] udid = credentials.toByteArray();
		try {
			return Envelope.wrapCredentials(protocolVersion, udid, deviceId, challenge, rand, key);
		} finally {
			ByteStrings.clearBytes(udid);
		}
	}

	public ProvisioningResult buildResult(ProtocolMessage proto, ProtocolPayload payload) throws WrappedException {
		byte[] key = proto.getPrimaryKey().toByteArray();
		EnvelopeResult decrypted = Envelope.decrypt(payload.getCount(), payload.getBytes(), key);
		try {
			return new ProvisioningResult(payload.getCount(), decrypted.getStatus(), decrypted.getPayload());
		} finally {
			// Clearing the payload here does not affect the result, because the ProvisioningResult
			// constructor cloned the key it was given.
			ByteStrings.clearBytes(decrypted.getPayload());
			ByteStrings.clearBytes(key);
		}
	}

	@Override
	public ProvisioningData parseResponse(ProtocolMessage proto, ProtocolPayload payload) throws WrappedException {
		return buildResult(proto, payload);
	}
}
