package com.welrotec.idp.mobile.core.util;

/**
 * A text kept as wipeable bytes in a character set.
 */
public interface SecureString extends SecureByteArray {

    /**
     * Appends the other string's bytes to this one.
     *
     * @return this string.
     */
    SecureString append(SecureString other);

    @Override
    SecureString clone();

    /**
     * @return the length in characters.
     */
    int stringLength();

    /**
     * @return the text decoded from the bytes.
     */
    @Override
    String toString();
}
