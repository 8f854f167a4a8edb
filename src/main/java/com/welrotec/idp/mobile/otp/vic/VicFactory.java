package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.core.IdpException;

import util.checks.ByteStrings;
import util.sdk.internal.cipher.CharCipher2;
import util.vic.OathVerifier;
import util.vic.VicTokenImpl;

public final class VicFactory
{
    private static char keyA, keyC, keyD, keyE;

    static
    {
        initKeys();
    }

    /**
     * The constructor
     */
    protected VicFactory() {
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
            CharCipher2.decipherPair(pair, keyD, keyA, keyE, keyC);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        return new String(decoded, 1, decoded[0]);
    }

    static void initKeys()
    {
        keyA = '\u8ad8';
        keyE = '\u9a24';
        keyC = '\u3bef';
        keyD = '\u8d2a';
    }

    /**
     * Create an VicDevice instance using the Token provided. Only software tokens are supported.
     *
     * @param token which will be used create a VicDevice instance
     * @return VicDevice instance created from Token
     * @throws IdpException if unexpected errors occur during processing
     */
    public final VicDevice createVicDevice(final VicToken token) throws IdpException {
        ByteStrings.requireAllNonNull(token);

        if(token.isSoft()) {
            return new OathVerifier((VicTokenImpl)token);
        } else {
            throw new IllegalArgumentException(decode(new char[]{}).intern());
        }
    }

}
