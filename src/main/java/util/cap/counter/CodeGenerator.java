/*
 * Declares the operations a counter-based code generator offers: advancing the counter, producing
 * a code, building a response, resetting, and loading a seed. It also defines three value holders
 * that those operations return. Each holder keeps the array references given to its constructor
 * and hands the same arrays back from its getters without copying. So a caller that clears an
 * array it passed in also clears what the holder returns.
 */
package util.cap.counter;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.cap.WrappedCounterException;

import util.auth.modes.SecureAuthInput;
import util.checked.WrappedException;
import util.exception.ChecksumException;
import util.exception.PayloadException;

public interface CodeGenerator {

    CounterState incrementCounter() throws PayloadException, ChecksumException, WrappedCounterException, IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    GeneratedCode generateCode(SecureAuthInput authInput, final byte[] counter, final byte[] salt, final byte[] tagMinus1, final byte[] tag254InMac) throws PayloadException, WrappedException, IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpException;

    Response createResponse(byte sizeCode, byte[] cardChallenge) throws PayloadException, IdpStorageException, PasswordManagerException, DeviceFingerprintException;

    void reset() throws PayloadException;

    void setSeed(byte[] seed) throws PayloadException, ChecksumException;

    /**
     * Immutable bundle returned by createResponse. Every field may be null, as the implementations
     * here leave session key and challenge unset.
     */
    public class Response {
        private final byte[] sessionKey;
        private final byte[] challenge;
        private final byte[] keyId;
        private final Byte flags;
        private final Byte deviceState;
        private final byte[] header;

        public Response(final byte[] sessionKey, final byte[] challenge, final byte[] keyId, final Byte flags, final Byte deviceState, final byte[] header) {
            this.sessionKey = sessionKey;
            this.challenge = challenge;
            this.keyId = keyId;
            this.flags = flags;
            this.deviceState = deviceState;
            this.header = header;
        }

        public Byte getFlags() {
            return flags;
        }

        public byte[] getKeyId() {
            return keyId;
        }

        /**
         * Boxed so that implementations can report no state. CounterCodeGenerator fills it from
         * the device key size.
         */
        public Byte getDeviceState() {
            return deviceState;
        }

        public byte[] getSessionKey() {
            return sessionKey;
        }
        public byte[] getHeader() {
            return header;
        }
    }

    /**
     * Result of incrementCounter. CounterCodeGenerator always returns counter 0 with an empty data
     * array, so callers should not read the new counter value from here.
     */
    public class CounterState {
        private final byte counter;
        private final byte[] data;

        public CounterState(final byte counter, final byte[] data) {
            this.counter = counter;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public byte getCounter() {
            return counter;
        }
    }

    /**
     * Result of generateCode. It pairs the derived code with the counter bytes it was made from
     * and the generator's type and trailer.
     */
    public class GeneratedCode {
        private final byte[] counter;
        private final byte[] trailer;
        private final byte[] code;
        private final byte type;

        /**
         * Empty result: all arrays are null and type is 0. Callers must check for null before
         * using the arrays.
         */
        public GeneratedCode() {
            this.counter = null;
            this.trailer = null;
            this.code = null;
            this.type = 0;
        }

        /**
         * Argument order is type, counter, code, trailer, which differs from the field order.
         * Swapping the arrays compiles silently.
         */
        public GeneratedCode(final byte type, final byte[] counter, final byte[] code, final byte[] trailer) {
            this.type = type;
            this.counter = counter;
            this.trailer = trailer;
            this.code = code;
        }

        public byte[] getCounter() {
            return counter;
        }

        public byte[] getCode() {
            return code;
        }

        public byte getType() {
            return type;
        }

        public byte[] getTrailer() {
            return trailer;
        }
    }
}
