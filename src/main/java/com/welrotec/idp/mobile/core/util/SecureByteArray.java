package com.welrotec.idp.mobile.core.util;

/**
 * A byte array that can be wiped: the holder hands out copies and clears its own bytes on wipe().
 */
public interface SecureByteArray {

    /**
     * @return a copy of the bytes; the caller should clear it after use.
     */
    byte[] toByteArray();

    /**
     * @return the number of bytes.
     */
    int length();

    /**
     * Overwrites the bytes held.
     */
    void wipe();

    SecureByteArray clone();

    boolean equals(Object other);

    int hashCode();
}
