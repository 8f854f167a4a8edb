/*
 * Carries one credential set: SecureString arrays, a SecureString secret and PIN, plain string
 * attributes and a list of named SecureString entries, all reached through plain getters and
 * setters. The constructor seeds salts, hashes, tags and alias from strings returned by decrypt,
 * and takes keys from EncryptionFactory.getAllNames and seals from KeyLoader.load. reset wipes the
 * sensitive values in place but keeps every reference and leaves the String fields untouched.
 * decrypt relies on xorKey, which the static initializer sets before any instance or message is
 * built.
 */
package util.cipher;

import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.List;

class SecureCredentials extends CredentialBase implements ResultHolder {
    private SecureString[] salts;
    private SecureString[] hashes;
    private SecureString[] keys;
    private String owner;
    private SecureString[] seals;
    private SecureString[] tags;
    private SecureString pin;
    private String alias;
    private String digest;
    private SecureString secret;
    private String label;
    private String serial;
    private String nonce;
    private String issuer;
    private String subject;
    List<Pair<String, SecureString>> entries;
    private static long xorKey;
    private static int stateD;
    private static int stateC;

    // Decodes an obfuscated string literal; the first four chars are the rolling key.
    private static String decrypt(char[] s) {
        char[] c = util.sdk.core.encoding.CharCipher.decode(xorKey, s);
        stateD = (stateC + 113) % 128;
        // After CharCipher.decode, the first four chars act as a repeating key. Each later c[i]
        // becomes c[i] xor c[i % 4] xor (i - 4) * xorKey, cut to 16 bits, so i = 5 mixes in c[1]
        // and xorKey times 1. The four key chars are dropped, so the result has c.length - 4
        // chars.
        for (int i = 4; i < c.length; i++) {
            long mixed = c[i] ^ c[i % 4];
            c[i] = (char) (int) ((i - 4) * xorKey ^ mixed);
            stateC = (stateD + 113) % 128;
        }
        return new String(c, 4, c.length - 4);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEntries(List<Pair<String, SecureString>> entries) {
        this.entries = entries;
    }

    public void setSeals(SecureString[] seals) {
        this.seals = seals;
    }

    public SecureString[] getKeys() {
        return this.keys;
    }

    @Override
    public String getMessage() {
        // Interned, so every call returns the same String instance for the same decoded text.
        return decrypt(new char[]{}).intern();
    }

    public void setPin(SecureString pin) {
        this.pin = pin;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setHashes(SecureString[] hashes) {
        this.hashes = hashes;
    }

    public void setSecret(SecureString secret) {
        this.secret = secret;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setTags(SecureString[] tags) {
        this.tags = tags;
    }

    public SecureString[] getSeals() {
        return this.seals;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setKeys(SecureString[] keys) {
        this.keys = keys;
    }

    public SecureString[] getSalts() {
        return this.salts;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setSalts(SecureString[] salts) {
        this.salts = salts;
    }

    public SecureString[] getHashes() {
        return this.hashes;
    }

    public SecureString getSecret() {
        return this.secret;
    }

    public SecureString[] getTags() {
        return this.tags;
    }

    public SecureString getPin() {
        return this.pin;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDigest() {
        return this.digest;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public boolean revoked() {
        // Always false, like isRevoked below.
        return false;
    }

    public String getOwner() {
        return this.owner;
    }

    public boolean isRevoked() {
        return false;
    }

    public String getSerial() {
        return this.serial;
    }

    public List<Pair<String, SecureString>> getEntries() {
        return this.entries;
    }

    public SecureCredentials() {
        this.salts = new SecureString[]{new util.checks.SecureText(decrypt(new char[]{}).intern())};
        this.hashes = new SecureString[]{new util.checks.SecureText(decrypt(new char[]{}).intern())};
        this.keys = EncryptionFactory.getAllNames();
        this.seals = KeyLoader.load();
        this.tags = new SecureString[]{new util.checks.SecureText(decrypt(new char[]{}).intern())};
        // These fields start null, and their getters return null until the matching setter runs.
        // reset skips a null secret, PIN or entry list.
        this.pin = null;
        this.alias = decrypt(new char[]{}).intern();
        this.digest = null;
        this.secret = null;
        this.label = null;
        this.serial = null;
        this.nonce = null;
        this.issuer = null;
        this.owner = null;
        this.subject = null;
        this.entries = null;
    }

    static {
        // initKey runs first, so decrypt sees xorKey once class initialization finishes.
        initKey();
        stateC = 0;
        stateD = 1;
    }

    static void initKey() {
        xorKey = -7983993149446134751L;
    }

    @Override 
    public void reset() {
        if (this.secret != null) {
            this.secret.wipe();
        }
        if (this.pin != null) {
            this.pin.wipe();
        }
        // Each array is wiped from its last element to its first. keys, tags, seals and salts must
        // be non-null with non-null elements, so an array passed to a setter must hold the same,
        // or reset throws NullPointerException.
        for (int length = this.keys.length; length > 0; length--) {
            this.keys[length - 1].wipe();
        }
        for (int length = this.tags.length; length > 0; length--) {
            this.tags[length - 1].wipe();
        }
        for (int length = this.seals.length; length > 0; length--) {
            this.seals[length - 1].wipe();
        }
        for (int length = this.salts.length; length > 0; length--) {
            this.salts[length - 1].wipe();
        }
        if (this.entries != null) {
            for (int size = this.entries.size(); size > 0; size--) {
                // Only the SecureString half of each pair is wiped. The String names stay as they
                // are.
                this.entries.get(size - 1).second.wipe();
            }
        }
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getSubject() {
        return this.subject;
    }
}
