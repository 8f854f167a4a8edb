/*
 * Declares one operation that turns a password and salt into key bytes.
 */
package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;

interface KeyDeriver {
    byte[] derive(SecureString password, byte[] salt);
}
