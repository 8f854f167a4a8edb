package util.auth.credential;

import com.welrotec.idp.mobile.core.IdpResultCode;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.nio.charset.StandardCharsets;

import util.checks.ByteStrings;
import util.checks.SecureBytes;

/**
 * A named password of {@link PasswordManager2}. Its id and whether it has a password are kept in
 * {@link SecurePrefs}; the password itself is never stored: it is entered for a session
 * ({@link #changeValue}) and wiped on {@link #close()}. While entered, the secret yields the key
 * material that opens the crypto engines of the credentials enrolled under it.
 */
class Secret {

    private final SecurePrefs prefs;

    private final String name;

    private final String id;

    /** Whether a password protects this secret. */
    private boolean hasPassword;

    /** Whether a value is entered (it may be null for a secret without password). */
    private boolean entered;

    /** The entered password, or null. */
    private byte[] value;

    /**
     * Creates a new secret and stores it.
     *
     * @param prefs   where the secret's id and state are kept.
     * @param vault   the key store of the credentials (not used by the secret itself).
     * @param name    the secret's name.
     * @param value   its password, or null for none.
     * @param entered whether the password counts as entered from the start.
     */
    Secret(SecurePrefs prefs, PasswordVault vault, String name, SecureString value, boolean entered) {
        this.prefs = prefs;
        this.name = name;
        this.id = prefs.newUuid();
        this.hasPassword = value != null;
        if (entered) {
            changeValue(value);
        }
        save();
    }

    /**
     * Loads a stored secret.
     */
    Secret(SecurePrefs prefs, PasswordVault vault, String name) {
        this.prefs = prefs;
        this.name = name;
        this.id = prefs.getValue(name);
        this.hasPassword = prefs.getFlag(name);
    }

    private void save() {
        prefs.putWithFlag(name, id, hasPassword);
    }

    String getId() {
        return id;
    }

    /**
     * @return the id that the credentials enrolled under this secret keep (the secret's id).
     */
    String getToken() {
        return id;
    }

    String getName() {
        return name;
    }

    /**
     * True when a password protects this secret. PasswordManager2 reads it so: hasSecret and
     * isLocked return it, and setting a first password is refused while it is true.
     */
    boolean isEmpty() {
        return hasPassword;
    }

    /**
     * @return whether a value is entered, that is whether the secret is unlocked.
     */
    boolean isSet() {
        return entered;
    }

    /**
     * Enters the value (the password, or null for a secret without one).
     */
    void changeValue(SecureString newValue) {
        ByteStrings.clearBytes(value);
        value = newValue == null ? null : newValue.toByteArray();
        entered = true;
    }

    /**
     * Replaces the password: the new one, or none when null. The entered value is wiped.
     */
    void replaceValue(SecureString oldValue, SecureString newValue) {
        close();
        hasPassword = newValue != null;
        save();
    }

    /**
     * @return the key material of the entered value.
     * @throws PasswordManagerException if no value is entered.
     */
    SecureBytes readValue() throws PasswordManagerException {
        if (!entered) {
            throw new PasswordManagerException(IdpResultCode.PASSWORD_MANAGER_PASSWORD_NOT_ENTERED,
                    "No password entered for " + name);
        }
        byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
        byte[] material = new byte[idBytes.length + (value == null ? 0 : value.length)];
        System.arraycopy(idBytes, 0, material, 0, idBytes.length);
        if (value != null) {
            System.arraycopy(value, 0, material, idBytes.length, value.length);
        }
        return new SecureBytes(material, true);
    }

    /**
     * @return the key material of the entered value, as {@link #readValue()}.
     */
    SecureByteArray getSecureBytes() throws PasswordManagerException {
        return readValue();
    }

    /**
     * Wipes the entered value: the secret is locked again.
     */
    void close() {
        ByteStrings.clearBytes(value);
        value = null;
        entered = false;
    }
}
