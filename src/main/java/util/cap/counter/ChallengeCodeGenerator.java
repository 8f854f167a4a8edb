/*
 * Builds a counter-code generator whose responses also carry a three-byte header fixed at
 * construction. All code generation and counter handling come unchanged from CounterCodeGenerator.
 * Only the response is changed: it adds that header to the key id, flags and device state.
 */
package util.cap.counter;

import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.credential.TokenBuilder;
import util.credential.TokenData;

public class ChallengeCodeGenerator extends CounterCodeGenerator {
    public static final Byte DEFAULT_FLAGS = Byte.valueOf((byte)0x7);
    public static final byte[] DEFAULT_PAD = new byte[] { 0x00, 0x00, 0x7f, (byte)0xff, (byte)0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    public static final Byte DEFAULT_TAG = Byte.valueOf((byte)0x80);
    protected final byte[] header;

    public ChallengeCodeGenerator(final TokenData device, final TokenBuilder counterStore, final KeyDerivation prf, final byte[] sessionKey, final byte[] seed,
                                  final byte[] keyId, final Byte flags, final byte[] trailer,
                                  final byte type, final Byte tag) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        super(device, counterStore, prf, sessionKey, seed, keyId, flags, trailer, type);
        // The header is key size cast to a byte, then tag (or DEFAULT_FLAGS when tag is null),
        // then 1. For example, key size 16 with a null tag gives {16, 0x07, 0x01}.
        this.header = new byte[] { (byte)device.getKeySize(), tag == null ? DEFAULT_FLAGS : tag.byteValue(), 0x1 };
    }

    /**
     * Ignores the version and arguments. Session key and challenge stay null, as in the base
     * class, but the header built by the constructor is returned instead of null.
     */
    @Override
    public CodeGenerator.Response createResponse(final byte version, final byte[] args) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return new CodeGenerator.Response(null, null, keyId, flags, getDeviceState(), header);
    }
}
