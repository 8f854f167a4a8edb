/*
 * Runs a fingerprint sign-in for a user through a biometric authentication service.
 * authenticateUser checks its arguments, then has checkReady confirm that the service exists, is
 * supported, is configured and has its mode active for the user. It then checks the key with the
 * FingerprintAuth singleton and hands the user, service, cancellation signal and callbacks to it.
 * Any IdpAuthException on that path is reported through the callbacks rather than thrown. Error
 * messages come from decodeText, which depends on the static shift set in the static initializer.
 */
package util.bio.store;

import android.os.CancellationSignal;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthMode;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthService;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthenticationCallbacks;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintContainer;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintRuntimeException;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import util.checks.ByteStrings;

public class FingerprintAuthContainer extends BioFingerprintContainer {

    /**
     * Set once in the constructor, then passed to checkReady and to FingerprintAuth on each
     * authentication.
     */
    private BioFingerprintAuthService service;
    // cursor/nextCursor are scratch state updated alongside the decoding; never read for a result.
    private static int shift, cursor, nextCursor;

    static {
        // Must run before any decodeText call, since every decoded char subtracts shift.
        initShift();
        cursor = 0;
        nextCursor = 1;
    }

    public FingerprintAuthContainer(BioFingerprintAuthService service) {
        // Fails fast on a null service at construction time.
        ByteStrings.requireAllNonNull(new Object[]{service});
        this.service = service;
    }


    @Override
    public void authenticateUser(Authenticatable user, CancellationSignal cancellationSignal, BioFingerprintAuthenticationCallbacks callbacks) {
        ByteStrings.requireAllNonNull(new Object[]{user});
        // A missing callbacks object is thrown at once as a runtime error, because the failure
        // path below can only report through callbacks.
        if (callbacks == null) {
            throw new BioFingerprintRuntimeException(6209,
                    FingerprintAuthContainer.decodeText(32, 12,
                            false, new char[]{}, 113) .intern()
            );
        }

        try {
            checkReady(service, user);
            FingerprintAuth fingerprintAuth = FingerprintAuth.getInstance();
            ByteStrings.requireAllNonNull(new Object[]{fingerprintAuth});
            // The key check runs before authentication starts, so a failing key stops the flow
            // before startFingerprintAuth.
            fingerprintAuth.checkKeyValid(ApplicationContextHolder.getContext(), 2);
            fingerprintAuth.startFingerprintAuth(
                    ApplicationContextHolder.getContext(),
                    user, service, cancellationSignal, callbacks
            );
        } catch (IdpAuthException e) {
            // Cancels the caller's signal if it is still live, so nothing further runs under it,
            // then reports the failure. A null signal is skipped.
            if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            callbacks.onError(e);

        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: null service, unsupported, not
     * configured, then mode inactive for the user. The unsupported case throws an unchecked
     * IdpRuntimeException rather than a BioFingerprintException.
     */
    private static void checkReady(BioFingerprintAuthService service, Authenticatable user) throws BioFingerprintException {
        if (service == null) {
            throw new BioFingerprintException(4000,
                    6203,
                    FingerprintAuthContainer.decodeText(38, 10,
                            true, new char[]{}, 115) .intern()
            );
        }
        if (!service.isSupported()) {
            throw new IdpRuntimeException(FingerprintAuthContainer.decodeText(92, 27,
                    true, new char[]{}, 115) .intern()
            );
        }
        if (!service.isConfigured()) {
            throw new BioFingerprintException(
                    4000, 6202,
                    FingerprintAuthContainer.decodeText(33, 10,
                            false, new char[]{}, 114) .intern()
            );
        }

        BioFingerprintAuthMode fingerprintAuthMode = service.getAuthMode();
        try {
            if (!user.isAuthModeActive(fingerprintAuthMode)) {
                throw new BioFingerprintException(4000, 6210,
                        FingerprintAuthContainer.decodeText(39, 6,
                                true, new char[]{}, 114) .intern()
                );
            }
        } catch (IdpException e) {
            // An IdpException from the mode lookup gets the same code and message as an inactive
            // mode, so callers cannot tell the two apart.
            throw new BioFingerprintException(4000, 6210,
                    FingerprintAuthContainer.decodeText(39, 6,
                            true, new char[]{}, 114) .intern());
        }
    }

    /**
     * The value 20 is subtracted from every char that decodeText produces.
     */
    static void initShift() {
        shift = 20;
    }

    // Decodes an obfuscated string: shifts each char by (delta - shift), rotates the
    // result left by "rotation" positions and optionally reverses it.
    private static String decodeText(int length, int rotation, boolean reverse, char[] src, int delta) {
        char[] decoded = new char[length];
        nextCursor = (cursor + 75) % 128;
        // Each output char is src[i] + delta - shift. With delta 113 and shift 20, each char gains
        // 93.
        for (int i = 0; i < length; i++) {
            decoded[i] = (char) (src[i] + delta);
            decoded[i] -= FingerprintAuthContainer.shift;
            cursor = (nextCursor + 79) % 128;
        }

        // Left rotation by rotation places: for length 4 and rotation 1, abcd becomes bcda.
        // rotation must lie between 0 and length, or arraycopy throws.
        if (rotation > 0) {
            nextCursor = (cursor + 85) % 128;
            char[] temp = new char[length];

            System.arraycopy(decoded, 0, temp, 0, length);

            System.arraycopy(temp, 0, decoded, length - rotation, rotation);
            System.arraycopy(temp, rotation, decoded, 0, length - rotation);
            nextCursor = (cursor + 123) % 128;
        }

        // Reversal is applied after rotation, so bcda becomes adcb.
        if (reverse) {
            nextCursor = (cursor + 113) % 128;
            char[] temp = new char[length];
            for (int j = 0; j < length; j++) {
                temp[j] = decoded[(length - j) - 1];
                nextCursor = (cursor + 25) % 128;
            }
            nextCursor = (cursor + 111) % 128;
            decoded = temp;
        }

        return new String(
                decoded
        );
    }
}
