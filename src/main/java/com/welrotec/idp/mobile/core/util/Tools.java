package com.welrotec.idp.mobile.core.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * Small helpers shared by the SDK's modules.
 */
public final class Tools {

    private Tools() {
    }

    /**
     * @return the current UTC time in milliseconds since the epoch.
     */
    public static long getUtc() {
        return System.currentTimeMillis();
    }

    /**
     * Builds an RSA public key from its modulus and public exponent, each an unsigned big-endian
     * number.
     *
     * @throws IllegalArgumentException if the numbers do not make an RSA key.
     */
    public static PublicKey generatePublicKeyFromByteArray(byte[] modulus, byte[] exponent) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent));
            return KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
