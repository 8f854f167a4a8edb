package com.syvovex.jetcop2pbankmacausdk.auth;

/**
 * One P2P server key from the configuration: its key id (the alias the server finds its private
 * key by) and the RSA modulus and exponent as hex strings.
 */
public class PublicKeyObject {
    private String kid;
    private String modulus;
    private String exponent;

    public PublicKeyObject(String kid, String modulus, String exponent) {
        this.kid = kid;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public String getKid() {
        return kid;
    }

    public String getModulus() {
        return modulus;
    }

    public String getExponent() {
        return exponent;
    }
}
