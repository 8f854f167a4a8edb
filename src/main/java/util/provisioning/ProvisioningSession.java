package util.provisioning;

import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import java.math.BigInteger;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.checks.ByteStrings;
import util.tls.ParameterRules;
import util.tls.PinnedTlsClient;
import util.random.SecureRandomSource;

// class that implements encapsulation of provisioning information
public class ProvisioningSession extends ProvisioningSettings2 {

    private SecureString secret; // the secret

    private URL url; // the url

    private String name; // the name

    /**
     * Starts empty, so createSource and wipe() work before setValues is ever called.
     */
    private Map<String, SecureString> values = new HashMap<>(); // the values to be used in provisioning

    private TlsConfiguration tlsConfiguration; // the tls configuration

    {
        // A default is set so getTlsConfiguration never returns null. The setter rejects null to
        // keep it that way.
        tlsConfiguration = new TlsConfiguration(); // set to default
    }

    private byte[] prime; // the prime

    private byte[] modulus; // the modulus

    /**
     * Minimum modulus bit length for each supported protocol version: 1536 for V1 and V2, 2048 for
     * V3. Any version missing from this map is rejected by checkKeySize.
     */
    private static final Map<Integer, Integer> protocolKeySizes = new HashMap<Integer, Integer>() {{
        put(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion(), 1536);
        put(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V2.getVersion(), 1536);
        put(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(), 2048);
    }};

    /**
     * This constructor creates a ProvisioningSession using the provided secret, url, protocolVersion, and name to create a ProvisioningSession
     */
    private ProvisioningSession(SecureString secret, URL url, int protocolVersion, String name) {
        super(protocolVersion);
        // These checks run after super(protocolVersion), which always runs first in a constructor.
        ByteStrings.requireAllNonNull(new Object[]{secret});
        ByteStrings.requireAllNonNull(new Object[]{url});
        ByteStrings.requireAllNonNull(new Object[]{name});
        this.secret = secret.clone(); // secure a deep copy
        this.url = url; // set the url
        this.name = name; // store the name
    }

    /**
     * This constructor creates a ProvisioningSession using the provided secret, url, protocolVersion, and name, prime, and modulus to create a ProvisioningSession
     */
    public ProvisioningSession(SecureString secret, URL url, int protocolVersion, String name, byte[] prime, byte[] modulus) {
        this(secret, url, protocolVersion, name);
        ByteStrings.requireAllNonNull(new Object[]{prime});
        ByteStrings.requireAllNonNull(new Object[]{modulus});
        // Cloning a byte array copies its contents, so later changes to the caller's arrays do not
        // reach this session. wipe() clears only these copies.
        this.prime = prime.clone(); // store a secure copy of the prime
        this.modulus = modulus.clone(); // store a secure copy of the modulus
        // This must run after the modulus has been stored, because checkKeySize reads this.modulus
        // and the inherited version.
        checkKeySize(); // validate the modulus size for the protocol
    }

    @Override
    public ProtocolSource createSource(final String MECHANISM_KEYPACKAGE) {
        // Values and TLS configuration are read when this is called, so setValues and
        // setTlsConfiguration must come first. Each call builds a new client and operation.
        PinnedTlsClient tls = new PinnedTlsClient(getValues(), getTlsConfiguration()); // create pinned tls
        return new ProvisioningOperation(this, tls, new SecureRandomSource()); // return a new provisioning operation
    }

    /**
     * This method returns the prime
     *
     * @return prime
     */
    public byte[] getPrime() {
        return prime;
    }

    /**
     * This method returns the secret
     *
     * @return secret
     */
    public SecureString getSecret() {
        return secret;
    }

    /**
     * This method returns the url
     *
     * @return url
     */
    public URL getUrl() {
        return url;
    }

    /**
     * This method returns the name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * This method sets the expected values
     *
     * @param values the map of expected parameters
     */
    public void setValues(final Map<String, SecureString> values) {
        // Null is rejected before iteration, so the stored map is never null.
        if (null == values) {
            throw new IllegalArgumentException(decodeString((short) -51, 1998275163, 29, (byte) 75, 2058334794).intern());
        }
        Iterator<Map.Entry<String, SecureString>> e = values.entrySet().iterator(); // initialize a new iterator for values paramters

        int state = cursor + 21;
        slot = state % 128;
        boolean skipUpdate = state % 2 == 0; // the first entry is then taken without the state update
        while (e.hasNext()) { // loop while there are more paramters to check
            if (skipUpdate) {
                skipUpdate = false;
            } else {
                slot = (cursor + 43) % 128;
            }
            Map.Entry<String, SecureString> entry = e.next();
            // Keys are rejected on an exact match. Fragments below are matched as substrings in
            // both the key and the value text.
            if (ParameterRules.getForbiddenKeys().contains(entry.getKey())) { // if the paramter is a forbidden key
                throw new IllegalArgumentException(decodeString((short) -8, 1998275149, 24, (byte) -64, 2058334822).intern()); // throw error
            }
            for (int i = 0; i < ParameterRules.getForbiddenFragments().size(); i++) { // loop through the list of forbidden fragments
                int fragmentState = cursor + 79;
                slot = fragmentState % 128;
                if (entry.getKey().contains((CharSequence) ParameterRules.getForbiddenFragments().get(i))) { // if the key contains a forbidden fragment
                    throw new IllegalArgumentException(decodeString((short) -32, 1998275150, 13, (byte) -41, 2058334845).intern()); // throw exception
                }
                if (fragmentState % 2 != 0) {
                    cursor = (slot + 103) % 128;
                }
                if (entry.getValue().toString().contains((CharSequence) ParameterRules.getForbiddenFragments().get(i))) { // if the value contains a forbidden fragment
                    throw new IllegalArgumentException(decodeString((short) -32, 1998275150, 13, (byte) -41, 2058334845).intern()); // throw exception
                }
                slot = (cursor + 13) % 128;
            }
            cursor = (slot + 9) % 128;
        }
        // The map is stored only after every entry has passed, so a rejected map leaves the
        // previous values in place. The caller's map object itself is kept, so wipe() also empties
        // it.
        this.values = values;
    }

    /**
     * This method returns the modulus
     *
     * @return modulus
     */
    public byte[] getModulus() {
        return modulus;
    }

    /**
     * This method returns the values
     *
     * @return values
     */
    public Map<String, SecureString> getValues() {
        return this.values;
    }

    /**
     * Checks that the protocol key size is correct
     */
    private void checkKeySize() {

        /** Check the key size is found for protocol **/
        if (!protocolKeySizes.containsKey(version)) {
            throw new IllegalArgumentException(decodeString((short) -100, 1998275150, 29, (byte) -97, 2058334678).intern());
        }

        /** Check that the modulus bit length is large enough **/
        if (new BigInteger(1, modulus).bitLength() < protocolKeySizes.get(version).intValue()) {
            throw new IllegalArgumentException(decodeString((short) -41, 1998275159, 56, (byte) -3, 2058334706).intern());
        }
    }

    /**
     * This method returns the tls configuration
     *
     * @return tlsConfiguration
     */
    public TlsConfiguration getTlsConfiguration() {
        return tlsConfiguration;
    }

    /**
     * This method sets the tls configuration
     *
     * @param tlsConfiguration the tls configuration to be set
     */
    public void setTlsConfiguration(final TlsConfiguration tlsConfiguration) {
        // Rejecting null here keeps createSource from receiving a null configuration.
        if (null == tlsConfiguration) {
            throw new IllegalArgumentException(decodeString((short) 82, 1998275161, 34, (byte) -42, 2058334761).intern());
        }
        this.tlsConfiguration = tlsConfiguration;
    }

    /**
     * This method implements the wiping of elements from memory
     */
    @Override
    public void wipe() {
        // The prime and modulus are never null here, because the only public constructor requires
        // both.
        values.clear();
        secret.wipe();
        ByteStrings.clearBytes(prime);
        ByteStrings.clearBytes(modulus);
    }

    private static int indexOffset;

    private static byte[] encodedBytes;

    private static int keyOffset;

    private static int charOffset;

    private static short[] encodedShorts;

    private static int cursor;

    private static int slot;

    // decodes a string from the encoded table, walking it backwards from the end of the entry
    private static String decodeString(final short shift, final int base, final int length, final byte xor, final int offset) {
        StringBuilder builder = new StringBuilder();
        int count = length + keyOffset;
        boolean lengthFromTable = count == -1;
        if (lengthFromTable) {
            slot = (cursor + 3) % 128;
            slot = (cursor + 117) % 128;
            if (encodedBytes != null) {
                slot = (cursor + 49) % 128;
                count = (byte) (encodedBytes[indexOffset + offset] + keyOffset);
                slot = (cursor + 31) % 128;
            } else {
                count = (short) (encodedShorts[indexOffset + offset] + keyOffset);
            }
        }
        if (count <= 0) {
            return builder.toString();
        }
        int index = offset + count - 2 + indexOffset;
        if (lengthFromTable) {
            index += 1;
        } else {
            slot = (cursor + 3) % 128;
        }
        char current = (char) (charOffset + base);
        builder.append(current);
        for (int i = 1; i < count; i++) {
            cursor = (slot + 97) % 128;
            if (encodedBytes != null) {
                current += (byte) (encodedBytes[index] + shift) ^ xor;
            } else {
                current += (short) (encodedShorts[index] + shift) ^ xor;
            }
            index--;
            builder.append(current);
            slot = (cursor + 61) % 128;
        }
        return builder.toString();
    }

    static {
        charOffset = -1998275077;
        indexOffset = -2058334678;
        encodedBytes = new byte[]{-58, -56, -2, -9, -49, -58, 33, 19, -118, -54, -2, -56, -60, -3, -51, -7, -48, -4, -58, 33, 19,
                -121, -56, -58, -8, -40, -5, 30, 41, 26, 50, 47, 33, 41, 40, -42, 109, 45, 33, 47, 43, 36, 52, 32, 55,
                35, 41, 40, -42, 106, 43, 53, 21, 44, 45, 35, 56, -41, 111, 41, 50, -46, 124, 39, 29, -28, 114, 38, 31,
                50, 48, -41, 117, 38, 47, -46, -125, 18, 48, -33, 75, 60, 37, -124, -49, 127, 70, 27, -125, 66, 40,
                -127, -123, 70, 40, -123, -42, -116, 73, 18, -41, 126, -47, 115, -25, -39, -122, -42, -125, -36, -41,
                -120, 67, 41, 127, 124, -127, -126, 123, 118, 65, 24, 123, 55, 50, 126, -17, 127, 56, 35, 123, 60, 26,
                -127, 125, 126, 121, -24, 59, 35, -18, 117, 115, 115, 71, 54, -48, -53, -56, -45, -119, 116, -51, -55,
                -106, 117, -55, -43, -55, -53, 68, -27, -16, 24, 68, -56, -44, 72, -14, -11, -14, -66, -117, 76, 74, -4,
                92, -1, 18, 0, 0, 0, 0, 0, 0};
        keyOffset = 0;
        cursor = 0;
        slot = 1;
    }
}
