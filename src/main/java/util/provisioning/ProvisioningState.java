package util.provisioning;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.checks.ByteStrings;
import util.a.z.vic.SaltedKeyWrapper;
import util.pin.PinCredential;
import util.random.SecureRandomSource;

/**
 * Holds the header fields of a provisioning request together with a
 * random salt and the data wrapped with the PIN credential.
 */
public final class ProvisioningState {

    private final byte protocolVersion ;
    private final int flags ;
    private final int index ;
    private final int version ;
    private final byte salt[] ;
    private final byte output[] ;
    private final int length ;

    private static boolean flagA;
    private static boolean flagB;
    private static int tableOffset;
    private static char[] charTable;

    static {
        initStatics();
    }

    // Decodes an obfuscated string; the static flags select which input array is read.
    private static String decodeString(char[] charArray2, int[] rintArray2, int n, byte[] rbyteArray2){
        char[] terra = charTable;
        int terraOffset =  tableOffset;
        char[] localChars;
        if (flagA) {
            int k3 = rbyteArray2.length;
            localChars = new char[k3];
            for (int n2 = 0; n2 < k3; n2++) {
                localChars[n2] = ((char) (terra[((int) rbyteArray2[(k3 - 1) - n2]) + n] - terraOffset));
            }
        } else if (flagB) {
            int k2 = charArray2.length;
            localChars = new char[k2];
            for (int n2 = 0; n2 < k2; n2++) {
                localChars[n2] = ((char) (terra[((int) charArray2[(k2 - 1) - n2]) - n] - terraOffset));
            }
        } else {
            int k = rintArray2.length;
            localChars = new char[k];
            for (int n2 = 0; n2 < k; n2++) {
                localChars[n2] = ((char) (terra[rintArray2[(k - 1) - n2] - n] - terraOffset));
            }
        }
        return new String(localChars);
    }

    static void initStatics() {
        flagA = true;
        tableOffset = 232 + 10;
        charTable = new char[]{};
        flagB = true;
    }

    /**
     * Construct a new instance of ProvisioningState.
     *
     * @param protocolVersion The version of the protocol used, must be 2
     * @param flags provisioning flags, must be 255
     * @param index index in the range 0 to 255
     * @param version provisioning protocol version, must be V3
     * @param credential the PIN credential used to wrap the data
     * @param data the data to be wrapped
     * @param clearDataAndCredential whether to wipe the data and the credential afterwards
     */
    public ProvisioningState(byte protocolVersion, int flags, int index,
                             int version, PinAuthInput credential, SecureByteArray data, boolean clearDataAndCredential){

        ByteStrings.requireAllNonNull(credential);
        ByteStrings.requireAllNonNull(data);
        ByteStrings.requireAllNonNull(version);

        if (version != MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion()) {
            throw new IllegalArgumentException(decodeString(null, null, 127,
                    new byte[]{}).intern());
        }

        salt = new SecureRandomSource().nextBytes(16);
        SecureRandomSource random = new SecureRandomSource();
        byte clearKey[] = ((PinCredential)credential).getCredential().toBytes().toByteArray() ;
        byte clearData[] = data.toByteArray() ;
        try {
            SaltedKeyWrapper wrapper = new SaltedKeyWrapper(salt, random, version, data.length()) ;
            output = wrapper.decryptBlock(clearData, clearKey);

        } finally {
            ByteStrings.clearBytes(clearKey);
            ByteStrings.clearBytes(clearData);
            if (clearDataAndCredential) {
                data.wipe();
                credential.wipe();
            }
        }
        if (protocolVersion != '\u0002') {
            throw new IllegalArgumentException(decodeString(null, null, 127,
                    new byte[]{}).intern());
        }
        if (flags != 255) {
            throw new IllegalArgumentException(decodeString(null, null, 127,
                    new byte[]{}).intern());
        }
        if ((index < 0) || (index > 255)) {
            throw new IllegalArgumentException(decodeString(null, null, 127,
                    new byte[]{}).intern());
        }

        this.protocolVersion = protocolVersion;
        this.flags = flags;
        this.index = index;
        this.version = version;
        this.length = data.length();
    }

    byte[] getResult() {
        return output;
    }

    byte getProtocolVersion() {
        return this.protocolVersion;
    }

    int getLength() {
        return this.length;
    }

    int getFlags() {
        return this.flags;
    }

    int getIndex() {
        return this.index;
    }

    public void wipe() {
        ByteStrings.clearBytes(salt);
        ByteStrings.clearBytes(output);
    }

    byte[] getSalt() {
        return salt;
    }

}
