package util.auth.credential;

import android.os.Debug;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.util.Arrays;

import util.checks.ByteStrings;
import util.checks.SecureBytes;
import util.crypto.api.CryptoEngine;
import util.crypto.api.CryptoException;
import util.crypto.api.DataClassification;
import util.crypto.api.EngineFactory;
import util.crypto.api.EngineLoader;
import util.crypto.api.SecurityLevel;
import util.runtime.RuntimeFailure;

/**
 * Stores and loads keys in a crypto engine and maps its errors to {@link PasswordManagerException}.
 */
class PasswordVault {

    /**
     * Loads header key.
     * 
     * @param engineHk
     *            engine handle
     * @param headerKeyBytes
     *            name of the entry to load
     * @return header key
     * @throws PasswordManagerException
     *             in case of error
     * @throws RuntimeFailure
     *             if a debugger is connected.
     */
    SecureBytes loadKey(CryptoEngine engineHk, final byte[] headerKeyBytes) throws PasswordManagerException {

        byte[] headerKey1 = null;

        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(new byte[]{}, false, new int[]{}).intern());
        }

        try {

            headerKey1 = engineHk.transform(headerKeyBytes);

            // nothing stored under this name: read the second entry and copy it under this name
            if (headerKey1 == null && Arrays.equals(headerKeyBytes, decodeString(new byte[]{}, false, new int[]{}).intern().getBytes())) {
                headerKey1 = engineHk.transform(decodeString(null, true, new int[]{}).intern().getBytes());
                if (headerKey1 != null) {
                    engineHk.updateWithIv(decodeString(new byte[]{}, false, new int[]{}).intern().getBytes(), headerKey1);
                    engineHk.update(decodeString(null, true, new int[]{}).intern().getBytes());
                }
            }
            final SecureBytes headerKey2 = new SecureBytes(headerKey1, false);
            return headerKey2;

        } catch (final CryptoException e) {
            throw new PasswordManagerException(3213, e.getMessage());
        } finally {
            ByteStrings.clearBytes(headerKey1);
        }
    }

    /**
     * Wipes header key stored in the engine.
     * 
     * @param engineHk
     *            engine handle
     * @throws PasswordManagerException
     *             in case of error
     */
    void wipe(CryptoEngine engineHk) throws PasswordManagerException {

        try {
            engineHk.close();
        } catch (final CryptoException e) {
            throw new PasswordManagerException(3213, e.getMessage());
        }
    }

    /**
     * Store the header key.
     * 
     * @param engineHk
     *            engine handle
     * @param headerKeyArray
     *            key material
     * @throws PasswordManagerException
     *             in case of error
     */
    void store(CryptoEngine engineHk, final SecureByteArray headerKeyArray) throws PasswordManagerException {

        byte[] headerKeyBytes = null;

        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(new byte[]{}, false, new int[]{}).intern());
        }

        try {
            headerKeyBytes = headerKeyArray.toByteArray();
            engineHk.applyKey(EngineLoader.createEngine(headerKeyBytes).withLevel(SecurityLevel.MEDIUM).build());
        } catch (final CryptoException e) {

            if (decodeString(new byte[]{}, true, new int[]{}).intern().equals(e.getMessage())) {
                throw new PasswordManagerException(3205, decodeString(new byte[]{}, true, new int[]{}).intern());
            } else if (decodeString(new byte[]{}, false, new int[]{}).intern().equals(e.getMessage())
                    || decodeString(null, true, new int[]{}).intern().equals(e.getMessage())) {
                throw new PasswordManagerException(3215, e.getMessage());
            }
            throw new PasswordManagerException(3213, e.getMessage());

        } finally {
            ByteStrings.clearBytes(headerKeyBytes);
        }
    }

    /**
     * Creates a crypto engine.
     * 
     * @param accountId
     *            account id
     * @return crypto engine handle
     * @throws PasswordManagerException
     *             in case of error
     */
    CryptoEngine createSession(String accountId) throws PasswordManagerException {

        try {
            CryptoEngine engineHk = EngineFactory.create(DataClassification.CONFIDENTIAL, accountId);
            return engineHk;
        } catch (final CryptoException e) {
            throw new PasswordManagerException(3213, e.getMessage());
        }
    }

    /**
     * Updates current password secured key.
     * 
     * @param engineHk
     *            engine handle
     * @param newDldp
     *            new PIN based key
     * @param oldDldp
     *            previous PIN based key
     * @throws PasswordManagerException
     *             in case of error
     */
    void update(CryptoEngine engineHk, final SecureByteArray newDldp, final SecureByteArray oldDldp) throws PasswordManagerException {

        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(new byte[]{}, false, new int[]{}).intern());
        }

        byte[] oldDldpBytes = null;
        byte[] newDldpBytes = null;

        try {
            newDldpBytes = newDldp.toByteArray();
            oldDldpBytes = oldDldp.toByteArray();
            engineHk.verify(newDldpBytes, oldDldpBytes);
        } catch (final CryptoException e) {

            if (decodeString(new byte[]{}, true, new int[]{}).intern().equals(e.getMessage())) {
                throw new PasswordManagerException(3205, decodeString(new byte[]{}, true, new int[]{}).intern());
            } else {
                throw new PasswordManagerException(3213, e.getMessage());
            }
        } finally {
            ByteStrings.clearBytes(newDldpBytes);
            ByteStrings.clearBytes(oldDldpBytes);
        }
    }

    /**
     * Checks if engine is ready.
     * 
     * @param engineHk
     *            engine handle
     * @return true if ready
     * @throws PasswordManagerException
     *             in case of error
     */
    boolean isReady(CryptoEngine engineHk) throws PasswordManagerException {

        try {
            return engineHk.isReady();
        } catch (final CryptoException e) {
            throw new PasswordManagerException(3213, e.getMessage());
        }
    }

    /**
     * Close resources allocated by engine.
     * 
     * @param engineHk
     *            engine handle
     * @throws PasswordManagerException
     *             in case of any error
     */
    void close(CryptoEngine engineHk) throws PasswordManagerException {

        try {
            engineHk.reset();
        } catch (final CryptoException e) {
            throw new PasswordManagerException(3213, e.getMessage());
        }
    }

    /**
     * Puts the seed into the engine under the given key.
     * 
     * @param engineHk
     *            engine handle
     * @param msKeyBytes
     *            master key
     * @param msSeedArray
     *            seed
     * @throws PasswordManagerException
     *             in case of error
     * @throws RuntimeFailure
     *             if a debugger is connected.
     */
    void put(CryptoEngine engineHk, final byte[] msKeyBytes, final SecureByteArray msSeedArray) throws PasswordManagerException {

        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decodeString(new byte[]{}, false, new int[]{}).intern());
        }

        byte[] msSeedBytes = null;

        try {
            msSeedBytes = msSeedArray.toByteArray();
            engineHk.updateWithIv(msKeyBytes, msSeedBytes);
        } catch (final CryptoException e) {
            throw new PasswordManagerException(3213, e.getMessage());
        } finally {
            ByteStrings.clearBytes(msSeedBytes);
        }
    }

    static void initTable() {
        chars = new char[]{  };
    }

    // rebuilds a string from a slice of the character table
    private static String decodeString(byte[] encryptedData, boolean forward, int[] parameters) {

        int offset = parameters[0];
        int chunkLength = parameters[1];
        int shift = parameters[2];
        int rotations = parameters[3];

        char[] data = new char[chunkLength];
        System.arraycopy(chars, offset, data, 0, chunkLength);

        if (encryptedData != null) {
            char[] encryptedChars_decrypted = new char[chunkLength];
            char previousDecryptedChar = 0;
            for (int i = 0; i < chunkLength; i++) {
                if (encryptedData[i] == 1) {
                    encryptedChars_decrypted[i] = (char) ((data[i] << 1) + 1 - previousDecryptedChar);
                } else {
                    encryptedChars_decrypted[i] = (char) ((data[i] << 1) - previousDecryptedChar);
                }
                previousDecryptedChar = encryptedChars_decrypted[i];
            }
            data = encryptedChars_decrypted;
        }

        if (rotations > 0) {
            char[] invertedData = new char[chunkLength];
            System.arraycopy(data, 0, invertedData, 0, chunkLength);
            System.arraycopy(invertedData, 0, data, chunkLength - rotations, rotations);
            System.arraycopy(invertedData, rotations, data, 0, chunkLength - rotations);
        }

        if (forward) {
            char[] invertedData = new char[chunkLength];
            for (int i = 0; i < chunkLength; i++) {
                invertedData[i] = data[chunkLength - i - 1];
            }
            data = invertedData;
        }

        if (shift > 0) {
            for (int i = 0; i < chunkLength; i++) {
                data[i] -= parameters[2];
            }
        }
        return new String(data);
    }

    private static char[] chars;

    static {
        initTable();
    }
}
