package com.syvovex.jetcop2pbankmacausdk.auth;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

/**
 * Picks one of the P2P server keys at random, as WebPinKeySet does for the web PIN keys, and
 * builds its RSA public key from the hex modulus and exponent.
 */
public class PublicKeyPicker {
    private PublicKeyObject[] keys;

    private PublicKey publicKey;
    private String alias;

    public PublicKeyPicker(PublicKeyObject[] keys) {
        this.keys = keys;
    }

    /**
     * On a key that cannot be built, alias and key become null; check getPublicKey() for null.
     */
    public void selectRandomKey() {
        int index = new SecureRandom().nextInt(keys.length);
        try {
            alias = keys[index].getKid();
            BigInteger modInt = new BigInteger(keys[index].getModulus(), 16);
            BigInteger expInt = new BigInteger(keys[index].getExponent(), 16);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modInt, expInt));
        } catch (Exception e) {
            alias = null;
            publicKey = null;
        }
    }

    public String getAlias() {
        return alias;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
