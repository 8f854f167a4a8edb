package com.welrotec.idp.mobile.core.util;

/**
 * Creates the SDK's secure containers, obtained from IdpCore.getSecureContainerFactory().
 */
public interface SecureContainerFactory {

    /**
     * @return a secure string holding the given text.
     */
    SecureString fromString(String text);

    /**
     * @param data       the bytes of the text.
     * @param wipeSource whether the given array is cleared once copied.
     * @return a secure string holding a copy of the bytes.
     */
    SecureString fromByteArray(byte[] data, boolean wipeSource);
}
