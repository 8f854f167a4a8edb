/*
 * Keeps one client's credential and session values and the fields of a delivered key package, all
 * as mutable properties with plain getters and setters. The static initializer fills the shared
 * tables first. Each constructor call then rebuilds the secret, app id and app key from those
 * tables through decryptString. Every other field stays null until its setter runs.
 */
package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.checks.SecureText;

/**
 * Holds credential values. The default values are decoded at runtime.
 */
class Credentials {
    /**
     * Added to j in decryptString to turn the large per-call constants into table indexes; the
     * constructor's three j values map to 0, 39 and 41.
     */
    private static int offsetBase;
    /**
     * Added to eLen to get the string length, and to a table entry when the length is read from
     * the table.
     */
    private static int keyShift;
    /**
     * decryptString reads byteTable whenever it is non-null and falls back to shortTable
     * otherwise.
     */
    private static short[] shortTable;
    private static byte[] byteTable;
    private static int charKey;
    private static int scratchA;
    private static int scratchB;

    private SecureString secret;
    private String appId;
    private String appKey;
    private String token;
    private String sessionId;
    private String nonce;
    private String deviceId;
    private String challenge;

    static {
        // Must run before any instance is built, because the constructor decodes its defaults from
        // these tables.
        initTables();
        scratchA = 0;
        scratchB = 1;
    }

    Credentials() {
        // Decoded again on every construction; the secret is wrapped in SecureText so it is held
        // as a SecureString.
        this.secret = new SecureText(decryptString((short) 0, -648178834, -17, (byte) 0, 1350998081).intern());
        this.appId = decryptString((short) 0, -648178872, -54, (byte) 0, 1350998120).intern();
        this.appKey = decryptString((short) 0, -648178868, -44, (byte) 0, 1350998122).intern();
        this.token = null;
        this.sessionId = null;
        this.nonce = null;
        this.deviceId = null;
        this.challenge = null;
    }

    /**
     * Starts with the character charKey + eOff. Each next character adds to the previous one the
     * seed-shifted table entry XORed with eByte, walking the slice from its top down to offsetBase
     * + j. A zero or negative length gives an empty string.
     */
    private static String decryptString(short seed, int eOff, int eLen, byte eByte, int j) {
        StringBuilder out = new StringBuilder();
        int length = eLen + keyShift;
        // A length of -1 means the real length is stored in the table
        boolean lengthInTable = length == -1;
        if (lengthInTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[offsetBase + j] + keyShift);
            } else {
                length = (short) (shortTable[offsetBase + j] + keyShift);
            }
        }
        if (length > 0) {
            // Example: the first constructor call has eLen -17, so length is -17 + 57 = 40 and
            // index starts at 0 + 40 - 2 = 38; the loop reads 39 entries, 38 down to 0. The other
            // two calls read 40..39 and 52..41, so the slices do not overlap.
            int index = offsetBase + (j + length - 2);
            if (lengthInTable) {
                // The stored length occupies the bottom slot of the slice, so the character
                // entries start one above it.
                index += 1;
            }
            // Each character is the previous one plus a masked table entry, read backwards
            char ch = (char) (charKey + eOff);
            out.append(ch);
            for (int count = 1; count < length; count++) {
                if (byteTable != null) {
                    // The byte cast wraps the sum into -128..127 before the XOR, and the char cast
                    // wraps the running total modulo 65536.
                    ch = (char) (((byte) (byteTable[index] + seed) ^ eByte) + ch);
                } else {
                    ch = (char) (((short) (shortTable[index] + seed) ^ eByte) + ch);
                }
                index--;
                out.append(ch);
            }
        }
        return out.toString();
    }

    /**
     * Only byteTable is assigned, so decryptString takes its byte branch; calling this again
     * resets the same values.
     */
    static void initTables() {
        charKey = 648178951;
        offsetBase = -1350998081;
        byteTable = new byte[]{-4, 5, 7, 46, -41, -8, -8, 3, 54, -60, 7, -3, 2, -9, 20, -6, 49, -57, 5, 52, -50, -1,
                -11, 62, -57, 6, 12, -17, 17, -15, 54, -44, -14, 15, -4, 47, -52, -4, -3, -4, 5, -53, -11, 37, 41,
                -12, -72, 15, 23, -23, -1, 5, 14, 0, 0, 0};
        keyShift = 57;
    }

    public SecureString getSecret() {
        return this.secret;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getToken() {
        return this.token;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Replaces the decoded default; the argument is stored by reference.
     */
    public void setSecret(SecureString secret) {
        this.secret = secret;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getChallenge() {
        return this.challenge;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // The key package that a DSKPP key container delivers (PSKC): the device it is for, the key's id,
    // algorithm, issuer and reference, and the container's version and id.
    private String manufacturer;
    private String serialNumber;
    private String keyId;
    /**
     * The only key package field held as a SecureString rather than a String.
     */
    private SecureString keyAlgorithm;
    private String issuer;
    private String keyReference;
    private String containerVersion;
    private String containerId;

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public SecureString getKeyAlgorithm() {
        return this.keyAlgorithm;
    }

    public void setKeyAlgorithm(SecureString keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getKeyReference() {
        return this.keyReference;
    }

    public void setKeyReference(String keyReference) {
        this.keyReference = keyReference;
    }

    public void setContainerVersion(String containerVersion) {
        this.containerVersion = containerVersion;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }
}
