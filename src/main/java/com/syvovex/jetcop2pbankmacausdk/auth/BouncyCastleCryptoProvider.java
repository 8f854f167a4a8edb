package com.syvovex.jetcop2pbankmacausdk.auth;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * The primitives the P2P protocol is built on, from the BouncyCastle provider. No IV travels in
 * the envelope, so AES runs in ECB mode; RSA uses PKCS#1 v1.5 padding (ENV_PKCS1); the hash is
 * SHA-256. The P2P server mirrors these choices.
 */
public class BouncyCastleCryptoProvider implements CryptoProvider {

    private static final String AES = "AES/ECB/PKCS5Padding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String HASH = "SHA-256";

    private final Provider provider;

    public BouncyCastleCryptoProvider() throws Exception {
        provider = new BouncyCastleProvider();
    }

    public byte[] hash(byte[] data) throws CryptoException {
        try {
            return MessageDigest.getInstance(HASH, provider).digest(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("hash", e);
        }
    }

    public byte[] encryptRsa(Key key, byte[] data) throws CryptoException {
        return run(RSA, Cipher.ENCRYPT_MODE, key, data);
    }

    public byte[] encryptAes(SecretKey key, byte[] data) throws CryptoException {
        return run(AES, Cipher.ENCRYPT_MODE, key, data);
    }

    public byte[] decryptAes(SecretKey key, byte[] data) throws CryptoException {
        return run(AES, Cipher.DECRYPT_MODE, key, data);
    }

    private byte[] run(String transformation, int mode, Key key, byte[] data) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(transformation, provider);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(transformation, e);
        }
    }
}
