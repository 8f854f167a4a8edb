package com.syvovex.jetcop2pbankmacausdk.auth;

/**
 * A failure of the crypto layer (a cipher, key or digest that cannot be used). Callers turn it
 * into error code 102 through ExceptionFactory.getCryptoException.
 */
public class CryptoException extends Exception {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
