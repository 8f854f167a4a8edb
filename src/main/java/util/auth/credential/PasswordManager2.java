/*
 * Keeps named secrets and per-method credentials in two in-memory sets. They are loaded at
 * construction from SecurePrefs and backed by PasswordVault, and the class answers checks, writes
 * and key reads over them. Public methods check arguments with ByteStrings and hand off to
 * synchronized helpers that find secrets by name or id, and credentials by AuthMethod. A
 * credential belongs to a secret when its token equals the secret's id, and that link drives
 * getEntries, countEntries, moveSecret and readSecret. Secret values are set just before a
 * credential operation and closed in a finally block after it, and committing a set secret
 * notifies observers once per linked credential.
 */
package util.auth.credential;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import util.checks.ByteStrings;
import util.checks.SecureBytes;
import util.auth.credential.Authenticator.AuthMethod;
import util.store.KeyStorage;
import util.store.KeyStoreHolder;

import java.io.IOException;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

public class PasswordManager2 extends Observable implements Observer2, CredentialStore {
    /**
     * Preferences source handed to every Secret and SecureCredential this class creates, both at
     * load time and later.
     */
    private final SecurePrefs source;

    private final PasswordVault store;

    /**
     * Credentials searched linearly by AuthMethod; findEntryById returns the first match, and
     * getOrCreateEntry only adds one when none matches.
     */
    private final Set<SecureCredential> entries = new HashSet<>();

    /**
     * Secrets searched linearly by name or id; addSecret refuses a name already present, with code
     * 3201.
     */
    private final Set<Secret> secrets = new HashSet<>();

    public PasswordManager2()
            throws PasswordManagerException {
        this(new SecurePrefs(), new PasswordVault());
    }

    /**
     * Unlike countEntries, an unknown name throws 3200 rather than giving an empty set. For
     * example, with tokens "a", "a", "b" and the secret's id "a", the set holds two credentials.
     */
    private synchronized Set<Authenticator> getEntriesFor(final String name) throws PasswordManagerException {
        final Secret secret = findSecretByName(name);
        if (secret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        final Set<Authenticator> result = new HashSet<>();
        for (final SecureCredential entry : entries) {
            if (secret.getId().equals(entry.getToken())) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Creates and registers a credential only on first request, so later calls for the same method
     * return the same instance.
     */
    private synchronized Authenticator getOrCreateEntry(final AuthMethod method) throws PasswordManagerException {
        SecureCredential entry = findEntryById(method);
        if (entry == null) {
            entry = new SecureCredential(source, store, method);
            entries.add(entry);
        }
        return entry;
    }

    /**
     * True when the named secret is empty; a missing name throws 3200.
     */
    private synchronized boolean isLocked(final String name) throws PasswordManagerException {
        Secret secret = findSecretByName(name);
        if (secret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        return secret.isEmpty();
    }

    private boolean isFlagged(final String name) throws PasswordManagerException {
        Secret secret = findSecretByName(name);
        if (secret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        return secret.isSet();
    }

    /**
     * setChanged must precede every notifyObservers because Observable clears the changed flag
     * after each notification; without it only the first credential would be reported. Observers
     * receive each credential's AuthMethod.
     */
    private void notifyChanged(final String name) throws PasswordManagerException {
        for (final Authenticator entry : getEntries(name)) {
            setChanged();
            notifyObservers(entry.getMethod());
        }
    }

    /**
     * New secrets start with the false flag; resetSecret calls this with a null value.
     */
    private synchronized void addSecret(String name, SecureString value)
            throws PasswordManagerException {
        Secret secret = findSecretByName(name);
        if (secret != null) {
            throw new PasswordManagerException(3201,
                    decryptString(223, '\u8439', 21).intern());
        }
        secret = new Secret(source, store, name, value, false);
        secrets.add(secret);
    }

    /**
     * A null value1 updates an existing value and requires a non-empty secret (else 3203); a
     * non-null value1 requires an empty one (else 3204). So setValue takes the first path, while
     * setSecret and replaceSecret take the second.
     */
    private synchronized void writeSecret(final String name, final SecureString value1,
                                          final SecureString value2) throws PasswordManagerException {
        Secret secret = findSecretByName(name);
        if (secret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        if (value1 == null) {
            if (secret.isEmpty()) {
                throw new PasswordManagerException(3203,
                        decryptString(244, '\0', 90).intern());
            }
            secret.replaceValue(value1, value2);
        } else {
            if (!secret.isEmpty()) {
                throw new PasswordManagerException(3204,
                        decryptString(334, '\0', 89).intern());
            }
            secret.replaceValue(value1, value2);
        }
    }

    /**
     * Enrolls a credential that is not yet enrolled (else 3206) with the named secret; the
     * credential must be an instance held in entries (else 3213).
     */
    private synchronized void updateSecret(final Authenticator entry, final String name,
                                           final SecureString value) throws PasswordManagerException {
        SecureCredential impl = findEntry(entry);
        if (impl == null) {
            throw new PasswordManagerException(3213,
                    decryptString(423, '\u94d6', 17).intern());
        }
        if (impl.isEnrolled()) {
            throw new PasswordManagerException(3206,
                    decryptString(440, '\u6b98', 62).intern());
        }
        Secret secret = findSecretByName(name);
        if (secret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        // The value is set before enroll uses it, and the finally block closes the secret even
        // when enroll throws.
        secret.changeValue(value);
        try {
            impl.enroll(secret);
        } finally {
            secret.close();
        }
    }

    /**
     * Requires an enrolled credential (else 3207) whose token is the old secret's id (else 3208),
     * and a replacement secret with a different id (else 3209). Both names must exist (else 3200).
     */
    private synchronized void transferValue(final Authenticator entry, final String name,
                                            final SecureString value, final String replacement,
                                            final SecureString newValue) throws PasswordManagerException {
        SecureCredential impl = findEntry(entry);
        if (impl == null) {
            throw new PasswordManagerException(3213,
                    decryptString(423, '\u94d6', 17).intern());
        }
        if (!impl.isEnrolled()) {
            throw new PasswordManagerException(3207,
                    decryptString(116, '\u752c', 86).intern());
        }
        Secret oldSecret = findSecretByName(name);
        if (oldSecret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        Secret newSecret = findSecretByName(replacement);
        if (newSecret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        if (!oldSecret.getId().equals(impl.getToken())) {
            throw new PasswordManagerException(3208,
                    decryptString(502, '\u79bf', 81).intern());
        }
        if (newSecret.getId().equals(impl.getToken())) {
            throw new PasswordManagerException(3209,
                    decryptString(583, '\0', 100).intern());
        }
        // Both values are set before changeSecret; the finally block closes the new secret first,
        // then the old one, whatever changeSecret does.
        try {
            oldSecret.changeValue(value);
            newSecret.changeValue(newValue);
            impl.changeSecret(oldSecret, newSecret);
        } finally {
            newSecret.close();
            oldSecret.close();
        }
    }

    /**
     * Sets the value only when the secret is not already set, so an existing value is left in
     * place.
     */
    synchronized void unlockSecret(String name, SecureString value)
            throws PasswordManagerException {
        Secret secret = findSecretByName(name);
        if (secret == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        if (!secret.isSet()) {
            secret.changeValue(value);
        }
    }

    /**
     * Only a set secret is closed and announced; an unset one is left alone without notification.
     */
    private synchronized void commitSecret(String name) throws PasswordManagerException {
        Secret result = findSecretByName(name);
        if (result == null) {
            throw new PasswordManagerException(3200,
                    decryptString(204, '\0', 19).intern());
        }
        if (result.isSet()) {
            result.close();
            notifyChanged(name);
        }
    }

    /**
     * Compares by identity, so only the very instances handed out from entries match; an equal but
     * different object yields null.
     */
    private SecureCredential findEntry(final Authenticator entry) {
        for (final SecureCredential ext : entries) {
            if (ext == entry) {
                return ext;
            }
        }
        return null;
    }

    /**
     * Linear scan returning the first secret with that id, or null.
     */
    Secret findSecretById(String id) {
        for (Secret secret : secrets) {
            if (secret.getId().equals(id)) {
                return secret;
            }
        }
        return null;
    }

    /**
     * Linear scan returning the first secret with that name, or null.
     */
    Secret findSecretByName(String name) {
        for (Secret secret : secrets) {
            if (secret.getName().equals(name)) {
                return secret;
            }
        }
        return null;
    }

    /**
     * A null name counts all credentials, and an unknown name gives 0. For example, a secret with
     * id "a" and tokens "a", "b", "a" gives 2.
     */
    int countEntries(String name) {
        if (name == null) {
            return entries.size();
        }
        int result = 0;
        Secret parent = findSecretByName(name);
        if (parent != null) {
            String id = parent.getId();
            for (SecureCredential ext : entries) {
                if (id.equals(ext.getToken())) {
                    result += 1;
                }
            }
        }
        return result;
    }

    /**
     * Filled by initStatics from the static initializer, before any exception message can be
     * built.
     */
    private static long keyMultiplier;

    private static char[] keyChars;

    static {
        initStatics();
    }

    // Decodes an obfuscated string from the key table.
    private static String decryptString(int offset, char key, int length) {
        // Each output char is keyChars[offset + i] XORed with i * keyMultiplier and key, cut to 16
        // bits by the cast. offset + length must stay within keyChars, or indexing throws
        // ArrayIndexOutOfBoundsException.
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (keyChars[offset + i]
                    ^ (i * keyMultiplier)
                    ^ key);
        }
        return new String(result);
    }

    static void initStatics() {
        keyMultiplier = 7597207655913460717L;
        keyChars = new char[]{
        };
    }

    /**
     * Rebuilds one Secret per stored name and one SecureCredential per stored key, all sharing
     * prefs and store.
     */
    PasswordManager2(final SecurePrefs prefs, final PasswordVault store)
            throws PasswordManagerException {
        this.source = prefs;
        this.store = store;
        for (String name : prefs.loadNames()) {
            secrets.add(new Secret(prefs, store, name));
        }
        for (String id : prefs.loadKeys()) {
            entries.add(new SecureCredential(prefs, store, id));
        }
    }

    /**
     * Throws 3200 when no secret has this name.
     */
    public Set<Authenticator> getEntries(final String name) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name);
        return getEntriesFor(name);
    }

    /**
     * Returns true when the named secret is empty.
     */
    public boolean hasSecret(final String name) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name);
        return isLocked(name);
    }

    public void setSecret(final String name, final SecureString value) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name, value);
        writeSecret(name, value, null);
    }

    /**
     * Adds a new empty secret under the name, failing with 3201 if the name is taken.
     */
    public void resetSecret(final String name) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name);
        addSecret(name, null);
    }

    @Override
    public void reset(final AuthMethod method) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(method);
        SecureCredential entry = findEntryById(method);
        if (entry != null) {
            entries.remove(entry);
            entry.release();
        }
    }

    public Authenticator getEntry(final AuthMethod detail)
            throws PasswordManagerException {
        ByteStrings.requireAllNonNull(detail);
        return getOrCreateEntry(detail);
    }

    /**
     * Throws 3214 when no credential exists for the method, and 3207 when its token matches no
     * secret.
     */
    public synchronized SecureBytes readSecret(final AuthMethod method) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(method);
        SecureCredential entry = findEntryById(method);
        if (entry == null)
            throw new PasswordManagerException(3214,
                    decryptString(0, '\u73f2', 116).intern());
        Secret secret = findSecretById(entry.getToken());
        if (secret == null)
            throw new PasswordManagerException(3207,
                    decryptString(116, '\u752c', 86).intern());
        SecureBytes key = null;
        try {
            key = secret.readValue();
            // The key is placed in the credential only for the openSession call; lock runs in a
            // finally block so the credential does not keep it.
            entry.setKey(key);
            try {
                return entry.openSession();
            } finally {
                entry.lock();
            }
        } finally {
            // key stays null if readValue throws, so wiping is skipped only in that case.
            if (key != null) {
                key.wipe();
            }
        }
    }

    public void setValue(final String name, final SecureString value) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name, value);
        writeSecret(name, null, value);
    }

    @Override
    public SecureByteArray getKey(final AuthMethod method) throws PasswordManagerException {
        return readSecret(method);
    }

    public void commit(final String name) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name);
        commitSecret(name);
    }

    public void moveSecret(final Authenticator entry, final String currentName,
                           final SecureString value, final String secret, final SecureString replacement)
            throws PasswordManagerException {
        // value and replacement are not checked here and go as they are to changeValue.
        ByteStrings.requireAllNonNull(entry, currentName, secret);
        transferValue(entry, currentName, value, secret, replacement);
    }

    public boolean hasFlag(final String name) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name);
        return isFlagged(name);
    }

    public void replaceSecret(String name, SecureString value1, SecureString value2)
            throws PasswordManagerException {
        ByteStrings.requireAllNonNull(name, value1, value2);
        writeSecret(name, value1, value2);
    }

    SecureCredential findEntryById(AuthMethod method) {
        for (SecureCredential ext : entries) {
            if (ext.getMethod().equals(method))
                return ext;
        }
        return null;
    }

    public void updateEntrySecret(final Authenticator ext, final String name,
                                  final SecureString value) throws PasswordManagerException {
        ByteStrings.requireAllNonNull(ext);
        ByteStrings.requireAllNonNull(name);
        updateSecret(ext, name, value);
    }

    // Enrolls the key held in the key store into the TOKEN entry, then removes it from the key store.
    public void storeCredentials(final SecureString passphrase, final String target,
                                 final SecureString secret) throws PasswordManagerException {
        ByteStrings.requireAllNonEmpty(new String[]{});
        // Declared outside the try so the finally block can clear the key bytes on every exit.
        byte[] key = null;
        try {
            KeyStorage vault = KeyStoreHolder.getInstance();
            // Returns silently when no key store exists or it holds no secret for that alias,
            // leaving credentials untouched.
            if (!vault.hasKeyStore())
                return;
            vault.setPassword(passphrase);
            vault.initialize();
            key = vault.getSecret(decryptString(202, '\0', 2).intern());
            if (key == null)
                return;
            // Dropping any existing TOKEN credential first makes getOrCreateEntry build a fresh
            // one.
            reset(AuthMethod.TOKEN);
            SecureCredential entry = (SecureCredential) getOrCreateEntry(AuthMethod.TOKEN);
            if (entry != null) {
                Secret existing = findSecretByName(target);
                // Creates the target secret when missing and then looks it up again, because
                // addSecret returns nothing.
                if (existing == null) {
                    addSecret(target, secret);
                    existing = findSecretByName(target);
                }
                existing.changeValue(secret);
                try {
                    entry.enroll(existing, key);
                } finally {
                    existing.close();
                }
                // Runs only after enroll succeeds, since an exception from enroll skips it; the
                // key store entry survives a failed enrollment.
                vault.remove();
            }
        } catch (IOException e) {
            // IO failures from the key store are rethrown as code 3216 with the original cause.
            throw new PasswordManagerException(3216,
                    e.getMessage(), e);
        } finally {
            ByteStrings.clearBytes(key);
        }
    }

    public boolean isStoreReady() throws PasswordManagerException {
        try {
            // Maps an IOException to code 3216, as storeCredentials does.
            return KeyStoreHolder.getInstance().hasKeyStore();
        } catch (final IOException e) {
            throw new PasswordManagerException(3216,
                    e.getMessage(), e);
        }
    }

}
