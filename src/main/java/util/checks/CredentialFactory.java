package util.checks;

import com.welrotec.idp.mobile.core.util.SecureContainerFactory;
import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * The SDK's factory of secure strings: each one a {@link SecureText} in the default charset. It also makes the
 * masked PIN strings ({@link SecureString2}) of PIN inputs: each character is kept as its index in a table of the
 * allowed characters, masked with a random mask.
 */
public class CredentialFactory implements SecureContainerFactory {

    @Override
    public SecureString fromString(String text) {
        return new SecureText(text);
    }

    @Override
    public SecureString fromByteArray(byte[] data, boolean wipeSource) {
        return new SecureText(data, wipeSource);
    }

    /**
     * Makes the masked string of a PIN.
     *
     * @param pin the PIN
     * @param verification the characters a PIN may hold; the table of indexes is built from them
     * @return the masked PIN
     * @throws IllegalArgumentException when the PIN holds a character that is not allowed
     */
    public SecureString2 create(String pin, String verification) {
        return create(pin.toCharArray(), verification);
    }

    /**
     * Makes the masked string of a PIN given as bytes, one character per byte.
     *
     * @param pin the PIN bytes
     * @param copy true to leave the caller's array as it is, false to clear it once the PIN is masked
     * @return the masked PIN
     */
    public SecureString2 create(byte[] pin, boolean copy) {
        char[] chars = new char[pin.length];
        for (int i = 0; i < pin.length; i++) {
            chars[i] = (char) (pin[i] & 0xFF);
        }
        try {
            // The table is made of the PIN's own characters.
            return create(chars, new String(chars));
        } finally {
            ByteStrings.clearChars(chars);
            if (!copy) {
                ByteStrings.clearBytes(pin);
            }
        }
    }

    private SecureString2 create(char[] pin, String verification) {
        char[] table = distinct(verification);
        byte[] indexes = new byte[pin.length];
        for (int i = 0; i < pin.length; i++) {
            int index = new String(table).indexOf(pin[i]);
            if (index < 0 || index > Byte.MAX_VALUE) {
                ByteStrings.clearBytes(indexes);
                throw new IllegalArgumentException("The PIN holds a character that is not allowed");
            }
            indexes[i] = (byte) index;
        }
        return new SecureString2(indexes, table, true);
    }

    /** @return the characters of the text, each once, in their first order. */
    private static char[] distinct(String text) {
        StringBuilder table = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (table.indexOf(String.valueOf(text.charAt(i))) < 0) {
                table.append(text.charAt(i));
            }
        }
        return table.toString().toCharArray();
    }
}
