package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import android.os.Build;

import com.welrotec.idp.mobile.authentication.AuthService;
import com.welrotec.idp.mobile.authentication.AuthenticationModule;

import util.checks.ByteStrings;
import util.bio.store.FeatureFlags;
import util.bio.store.FingerprintAuthContainer;
import util.bio.store.FingerprintAuthModeImpl;
import util.bio.store.FingerprintHardwareCheck;

/**
 *  The BioFingerprintAuthService class gives access to the fingerprint authentication mode
 *  and to its data container.
 */
public class BioFingerprintAuthService implements AuthService {

    private FingerprintAuthContainer container;
    private BioFingerprintAuthMode authMode;
    private FeatureFlags sensorChecker;
    private static int decodeOffset;
    private static int decodeKey;
    private static int decodeIndexBase;
    private static byte[] byteData;
    private static short[] shortData;

    static {
        // Runs before any call to create(), which needs the tables set here to build its message.
        initConstants();
    }

    /**
     * Decodes an obfuscated string from the constant tables.
     */
    private static String decodeString(int position, short adjust, int length, byte mask, int seed) {
        StringBuilder sb = new StringBuilder();
        // A length of -11 plus decodeOffset 10 gives -1, which selects the table-read path below.
        int count = length + decodeOffset;
        // A count of -1 means the length is read from the table itself
        boolean lengthFromTable = count == -1;
        if (lengthFromTable) {
            if (byteData != null) {
                // byteData takes precedence; shortData is read only when byteData is null. The
                // cast wraps the sum to the element's width.
                count = (byte) (byteData[decodeIndexBase + position] + decodeOffset);
            } else {
                count = (short) (shortData[decodeIndexBase + position] + decodeOffset);
            }
        }
        // A count of zero or less yields an empty string.
        if (count > 0) {
            // Reading starts at the end of the run and walks backwards; the extra 1 skips the slot
            // that held the length.
            int index = position + count - 2 + decodeIndexBase + (lengthFromTable ? 1 : 0);
            // The first character comes from decodeKey plus seed alone, truncated to 16 bits, not
            // from the table.
            char c = (char) (decodeKey + seed);
            sb.append(c);
            for (int i = 1; i < count; i++) {
                if (byteData != null) {
                    // Each character is the previous one plus a masked delta, so one wrong table
                    // entry shifts every later character.
                    c += (byte) (byteData[index] + adjust) ^ mask;
                } else {
                    c += (short) (shortData[index] + adjust) ^ mask;
                }
                index--;
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    static void initConstants() {
        decodeOffset = 10;
        decodeKey = 1004155486;
        decodeIndexBase = 1118585899;
        byteData = new byte[]{27, -51, 11, 2, 18, 89, -58, 14, 77, -73, 16, 12, 11, 24, 9, 78, -58, 4, 2, 28, 0, 45, 56, -67, 10, 17, 0, 30, 9, 5, 0, 17, 20, 8, -1, 10, 63};
    }

    /**
     * Creates a BioFingerprintAuthService.
     * @param authenticationModule The authentication module under which this service runs
     * @return creates a new BioFingerprintAuthService instance
     */
    public static BioFingerprintAuthService create(AuthenticationModule authenticationModule) {
        // A null module is rejected here, before any instance exists.
        ByteStrings.requireNotNull(authenticationModule, decodeString(-1118585899, (short) -11, -11, (byte) 0, -1004155421).intern());
        return new BioFingerprintAuthService(authenticationModule);
    }

    /**
     * The module argument is not stored.
     */
    private BioFingerprintAuthService(AuthenticationModule authService) {}

    /**
     * Gets the auth mode portion of the auth service.
     * @return authMode the BioFingerprint auth mode.
     */
    @Override
    public BioFingerprintAuthMode getAuthMode() {
        // Created on first call and the same instance is returned afterwards.
        if (authMode == null) {
            authMode = new FingerprintAuthModeImpl();
        }

        return authMode;
    }

    /**
     * Gets the data portion of the auth service.
     * @return a container of the fingerprint authentication mode
     */
    public synchronized BioFingerprintContainer getBioFingerprintContainer() {
        // Synchronized so concurrent first callers all receive the same container.
        if (container == null) {
            container = new FingerprintAuthContainer(this);
        }

        return container;
    }

    /**
     * This will give the current configuration of the authentication mode.
     * @return boolean value of configuration of the current auth mode.
     */
    @Override
    public boolean isConfigured() {
        // API 23 and above uses FingerprintHardwareCheck; older versions use FeatureFlags. A fresh
        // checker replaces the field on every call.
        if (Build.VERSION.SDK_INT >= 23) {
            sensorChecker = new FingerprintHardwareCheck();
        } else {
            sensorChecker = new FeatureFlags();
        }
        return sensorChecker.isEnabled();
    }


    /**
     * This will give the current support of the authentication mode.
     * @return boolean value for the support of the current auth mode.
     */
    @Override
    public boolean isSupported() {
        if (Build.VERSION.SDK_INT >= 23) {
            sensorChecker = new FingerprintHardwareCheck();
        } else {
            sensorChecker = new FeatureFlags();
        }
        return sensorChecker.isLocked();
    }


}
