package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.core.ActivationException;
import com.welrotec.idp.mobile.otp.OtpModule;

import util.checks.ByteStrings;
import util.sdk.internal.cipher.CharCipher2;
import util.idp.core.MobileIdpCore;
import util.pin.level.Level;
import util.vic2.VicTokenManagerImpl;

/**
 * The main entry point for the creation of VICs.
 *
 */

public class VicService {

    private static char keyA, keyB, keyC, keyD;

    static
    {
        initKeys();
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String decode(char[] encoded)
    {
        char[] decoded = new char[encoded.length];
        char[] pair = new char[2];
        for (int i = 0; i < encoded.length; i += 2)
        {
            pair[0] = encoded[i];
            pair[1] = encoded[i + 1];
            CharCipher2.decipherPair(pair, keyB, keyC, keyA, keyD);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        return new String(decoded, 1, decoded[0]);
    }

    private VicService(final OtpModule module) {
        // the VIC feature must be available
        if (!MobileIdpCore.getDataStore().supports(Level.VIC)) {
            throw new ActivationException(decode(new char[]{}).intern());
        }
    }

    /**
     * Return a concrete VicTokenManager
     *
     * @return the VicTokenManager
     */
    private VicTokenManager createTokenManager() {
        return new VicTokenManagerImpl();
    }

    /**
     * Returns a new VicFactory.
     *
     * @return VicFactory
     */
    private VicFactory createFactory() {
        return new VicFactory();
    }

    /**
     * Create a Vic service instance.
     *
     * @param module OtpModule instance
     *
     * @return VicService instance
     */
    public static VicService create(final OtpModule module) {
        ByteStrings.requireAllNonNull(module);

        return new VicService(module);
    }

    static void initKeys()
    {
        keyC = '\ufa88';
        keyA = '\udeb1';
        keyD = '\u70d2';
        keyB = '\ufb51';
    }

    /**
     * Returns a new token manager.
     *
     * @return VicTokenManager
     */
    public VicTokenManager getTokenManager() {
        return createTokenManager();
    }

    /**
     * Returns a new factory for VicDevice instances.
     *
     * @return VicFactory
     */
    public VicFactory getFactory() {
        return createFactory();
    }
}
