package util.enrolment.response;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;

import util.checks.ByteStrings;
import android.util.Base64;
import util.idp.internal.codec.CredentialCipher;
import org.json.JSONException;
import org.json.JSONObject;
import util.provisioning.ProtocolPayload;

/**
 * Builds credential queries and parses enrolment responses. All exception texts come from
 * decryptString over the tables set in initTables.
 */
public final class ProvisioningEnrolment {

    /**
     * Builds a credential query string with the parameters provided.
     *
     * @param protocolVersion provisioning protocol version sent with the query
     * @param keyID           KEY alias used to encrypt the data
     * @param encryptedData   already encrypted data
     * @return Credential Query as a String
     */
    public static String buildCredentialsQuery(int protocolVersion, String keyID, byte[] encryptedData) {
        // Starts as null so the finally block still runs when decrypt throws before assigning.
        byte[] bytes = null;
        if (keyID == null || encryptedData == null) {
            throw new IllegalArgumentException(decryptString((short) 49, 1508207463, -17, (byte) 0, 1127443016).intern());
        }
        try {
            bytes = CredentialCipher.decrypt(encryptedData);
            return "METHOD=GETAPPLICATIONSCREDENTIALS&PROTOCOL_VERSION=" + protocolVersion + "&PUBLIC_KEY_ID="
                    + keyID + "&ENC_QUERY_DATA=" + new String(bytes);
        } finally {
            // Wipes the decrypted bytes once they have been copied into the returned query string.
            ByteStrings.clearBytes(bytes);
        }
    }

    /**
     * This function parses an enrolment response received from the backend server. This enrolment
     * response is encapsulated in <b>ProtocolPayload</b>.
     * ByteCodec is used for protocol version 3; for version 1 and 2, just using the CredentialCipher
     * is good enough
     *
     * @param responsePayload the data payload
     * @return an instance of ProtocolPayload
     * @throws IdpNetworkException   if the server reports an error or the response cannot be read
     * @throws IdpRuntimeException if there is an unexpected error during parsing
     */
    public static ProtocolPayload parseEnrolmentResponse(String responsePayload) throws IdpNetworkException {

        if (responsePayload == null) {
            throw new IdpRuntimeException(decryptString((short) 82, 1508207481, -17, (byte) 0, 1127443039).intern());
        }
        try {
            JSONObject data = new JSONObject(responsePayload);
            // A non-numeric status code ends in the NumberFormatException handler below as an
            // IdpRuntimeException.
            int statusCode = Integer.parseInt(data.getString("X-ENROLMENT-STATUS-CODE"));
            String message = data.getString("X-ENROLMENT-MESSAGE");

            // If server responded with error code. Throw an exception and exit.
            if (statusCode != 0)
                throw new IdpNetworkException(decryptString((short) -83, 1508207467, -17, (byte) 0, 1127443116).intern());

            // extract protocol_version, is 1 by default
            int protocolVersion = MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V1.getVersion();
            // Without this header the version stays 1.
            if (data.has("X-ENROLMENT-PROTOCOL-VERSION"))
                protocolVersion = Integer.parseInt(data.getString("X-ENROLMENT-PROTOCOL-VERSION"));

            // resolving the enum by name rejects unknown protocol versions
            protocolVersion = MobileProvisioningProtocol.valueOf("PROVISIONING_PROTOCOL_V" + protocolVersion).getVersion();

            byte[] bytesCredential = null;

            // Credentials are optional, so bytesCredential may reach ProtocolPayload as null.
            if (data.has("X-ENROLMENT-ENC-CREDENTIALS")) {
                switch (protocolVersion) {
                    case 1:
                    case 2:
                        bytesCredential = CredentialCipher.decodeCredentials(data.getString("X-ENROLMENT-ENC-CREDENTIALS").getBytes());
                        break;

                    case 3:
                        bytesCredential = Base64.decode(data.getString("X-ENROLMENT-ENC-CREDENTIALS").getBytes(), Base64.NO_WRAP);
                        break;

                    default:
                        throw new IdpRuntimeException(decryptString((short) -50, 1508207483, -17, (byte) 0, 1127443075).intern());
                }
            }

            return new ProtocolPayload(statusCode, message, bytesCredential, protocolVersion);
        } catch (NumberFormatException e) {
            throw new IdpRuntimeException(decryptString((short) 82, 1508207481, -17, (byte) 0, 1127443039).intern(), e.getCause());
        } catch (JSONException e) {
            throw new IdpNetworkException(e, decryptString((short) -83, 1508207467, -17, (byte) 0, 1127443116).intern());
        }
    }

    private static int offsetKey;
    private static short[] shortTable;
    private static int seedValue;
    private static byte[] cipherBytes;
    private static int xorKey;

    static {
        // Fills the tables when the class loads, before any static method can reach decryptString.
        initTables();
    }

    // Decodes a string from the tables: the first char comes from the seed, every further char adds
    // a masked table entry to the previous one, walking the table backwards.
    private static String decryptString(final short offset, final int cipherIndex, final int charLength, final byte bias, final int keyIndex) {
        final StringBuilder builder = new StringBuilder();
        // Every caller passes -17, and -17 + 16 = -1, so the length is always read from the table.
        int length = charLength + xorKey;
        final boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (cipherBytes != null) {
                // With keyIndex 1127443016 the index is -1127443016 + 1127443016 = 0. The byte
                // cast wraps the sum.
                length = (byte) (cipherBytes[offsetKey + keyIndex] + xorKey);
            } else {
                length = (short) (shortTable[offsetKey + keyIndex] + xorKey);
            }
        }
        // A non-positive length yields an empty string.
        if (length <= 0) {
            return builder.toString();
        }
        // Points at the last entry of the run, and walks back from there. The +1 steps past the
        // length entry when the length came from the table.
        int position = keyIndex + length - 2 + offsetKey + (lengthFromTable ? 1 : 0);
        // The int sum is narrowed to char, so only its low 16 bits count.
        char current = (char) (seedValue + cipherIndex);
        builder.append(current);
        for (int i = 1; i < length; i++) {
            if (cipherBytes != null) {
                // The byte cast wraps the sum before the xor, and char arithmetic wraps modulo
                // 65536.
                current = (char) (((byte) (cipherBytes[position] + offset) ^ bias) + current);
            } else {
                current = (char) (((short) (shortTable[position] + offset) ^ bias) + current);
            }
            position--;
            builder.append(current);
        }
        return builder.toString();
    }

    /**
     * Calling it again resets the same fixed values.
     */
    static void initTables() {
        seedValue = -1508207398;
        offsetKey = -1127443016;
        cipherBytes = new byte[]{7, -49, -58, -42, 29, -118, -46, 17, 123, -44, -48, -49, -36, -51, 18, 123, -43, -40, -57, -57,
                -35, -60, 0, 20, -69, -84, -80, -97, -76, -77, -9, 105, -79, -16, 90, -81, -84, -74, -5, 105, -81, -93,
                -70, -15, 105, -96, -77, -83, -83, -85, -68, -95, 0, 92, -69, -99, -78, -69, -64, 25, 49, 56, 40, 51,
                63, 33, -120, -26, 47, 62, 38, 45, 55, 47, 52, -126, -21, 43, 55, 45, 49, 56, 40, 60, 37, 57, 47, 52,
                -126, -18, 49, 35, 52, 53, 49, 50, 45, 52, 55, 75, 78, 88, 82, 89, 72, 102, 66, 80, 97, 81, 86, 75, 82,
                95, -106, 12, 76, 88, 78, 82, 89, 73, 93, 70, 90, 80, 85, -93, 15, 73, 96, -108, 14, 84, 72, 95, -106,
                5, 82, 89, 72, 102, 66, 81, 84, 93, 85, 85, 70, -91, 1, 80, 89, 73, -84, 8, 91, 81, 80, 88, -106, 14,
                69, 101, 79, 76, 111, -125, 69, 26, 76, 88, 78, 82, 89, 73, 93, 70, 90, 80, 85, -93, 12, 76, 88, 74, 80,
                100, -105, 1, 86, 80, 83, -128};
        xorKey = 16;
    }
}
