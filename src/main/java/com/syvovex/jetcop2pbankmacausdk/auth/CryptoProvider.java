package com.syvovex.jetcop2pbankmacausdk.auth;

import java.security.Key;

import javax.crypto.SecretKey;

/**
 * The crypto primitives of the P2P protocol: the envelope's AES and hash, the RSA that wraps the
 * session key, the PIN block and the web PIN values. BouncyCastleCryptoProvider implements them.
 */
public interface CryptoProvider {
    byte[] hash(byte[] data) throws CryptoException;

    byte[] encryptRsa(Key key, byte[] data) throws CryptoException;

    byte[] encryptAes(SecretKey key, byte[] data) throws CryptoException;

    byte[] decryptAes(SecretKey key, byte[] data) throws CryptoException;
}
