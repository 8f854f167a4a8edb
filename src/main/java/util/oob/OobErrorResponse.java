/*
 * Builds error responses from either an OobException or a server Messages.Envelope and hands
 * CoreResult a numeric error code, a message text, the fixed value 2000, the exception and a
 * detail map. errorCode first compares the exception message with fixed texts. If there is no
 * exception, it maps the envelope code. Otherwise it falls back to a code chosen by network
 * connectivity. Message texts and detail-map keys come from decodeString, which needs cipherKey;
 * the static initializer sets cipherKey before any constructor or static method of the class can
 * run.
 */
package util.oob;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobResponse;

import java.util.HashMap;
import java.util.Map;

import util.checks.ByteStrings;
import util.idp.core.cipher.CharCipher;
import util.model.Messages;
import util.idp.core.CoreResult;

/**
 * Wrapper for IDP error responses.
 */
public class OobErrorResponse extends CoreResult implements OobResponse {

    /**
     * Key passed to CharCipher.decrypt and reused in decodeString's per-character mask; it is
     * assigned only through initCipherKey.
     */
    private static long cipherKey;

    private static int flowIndex;
    private static int flowStep;


    /**
     * Constructor came with the Exception for the error
     *
     * @param e IDP exception
     */
    public OobErrorResponse(OobException e) {
        // The envelope is passed as null, so the code comes only from the exception message or the
        // connectivity fallback, and the detail map stays empty.
        super(errorCode(null, e), 2000,
                decodeString(new char[]{}).intern(), e, new HashMap<>());
    }

    /**
     * Constructor came up with a generic error response
     *
     * @param env error response
     */
    public OobErrorResponse(Messages.Envelope env) {
        // With both the exception and the message null, resolveMessage takes its envelope branch
        // and errorCode uses the envelope code table.
        this(env, null, null);
    }

    /**
     * Construct a response or an error
     *
     * @param env Envelope from server
     * @param e Error from handler
     * @param message Message
     */
    public OobErrorResponse(Messages.Envelope env, OobException e, String message) {
        // All three derived values come from the same inputs, so a non-null exception decides the
        // code even when an envelope is also given, and the detail map is empty whenever env is
        // null.
        super(errorCode(env, e), 2000, resolveMessage(env, e, message), e, responseDetails(env));
    }

    /**
     * Resolve the message: a given message comes first, then the exception and the envelope
     */
    private static String resolveMessage(Messages.Envelope env, OobException e, String message) {
        // Precedence is caller message, then exception, then envelope, then a default text.
        if (message != null) {
            flowStep = (flowIndex + 71) % 128;
            return message;
        }
        if (e != null) {
            flowIndex = (flowStep + 103) % 128;
            String text = decodeString(new char[]{}).intern();
            flowStep = (flowIndex + 103) % 128;
            return text;
        }
        if (env != null) {
            // A non-zero envelope code selects a different text from a zero code.
            if (env.code != 0) {
                return decodeString(new char[]{}).intern();
            }

            String text = decodeString(new char[]{}).intern();
            flowStep = (flowIndex + 25) % 128;
            return text;
        }

        return decodeString(new char[]{}).intern();
    }

    /**
     * Mapping the error code
     */
    protected static final int errorCode(Messages.Envelope response, OobException e) {
        byte ch;
        // Connectivity only affects the fallback: 5000 when connected and 5004 when not.
        if (ByteStrings.isNetworkConnected()) {
            ch = 1;
        } else {
            ch = 0;
        }

        // fallback when neither the exception nor the envelope gives a known code
        int err = ch == 1 ? 5000 : 5004;
        // When e is non-null the envelope is never consulted. For example, an exception with an
        // unlisted message plus an envelope with code 200 yields 5000 or 5004, not 5005.
        if (e != null) {
            final String message = e.getMessage();

            // Matching is exact and case-sensitive, and a null message matches no branch because
            // equals is called on the literal.
            if ("Protocol Invalid public key".equals(message)) {
                return 5010;
            } else if ("Client has not yet been registered!".equals(message)) {
                return 5011;
            }

            else if ("Unable to resolve HTTP Response".equals(message)) {
                return 5018;
            }

            else if ("Error in storing/reading credentials in storage".equals(message)
                    || "Cannot initialize secure storage".equals(message)) {
                return 5020;
            }

            else if ("HTTP IO Exception!".equals(message) || "Socket Timeout Exception".equals(message)) {
                return 5008;
            } else if ("Response is not in protocol format!".equals(message)) {
                return 5021;
            }

            else if ("Protocol Bad Request".equals(message) || "IPMSClientFactory is already been destroyed!".equals(message)
                    || "Error in encoding the request!".equals(message)
                    || "Initialization of parameters should not be empty".equals(message) || "Invalid session identifier used by the protocol.".equals(message)
                    || "Invalid timestamp used by the protocol.".equals(message)
                    || "URL cannot be empty or Url Syntax exception".equals(message)
                    || "Either one of your parameters are null or empty.".equals(message)
                    || "Your messageId and provider cannot be both empty. Either one should not be null or empty.".equals(message)
                    || "Protocol Unsupported Version".equals(message)) {
                return 5022;
            }

            else if ("Failed to encode data".equals(message)
                    || "TLS Setup failed!".equals(message)
                    || "Unsupported scheme of the URL".equals(message)
                    || "Cannot open the connection with the URL specified".equals(message)
                    || "Insecure connections not allowed!".equals(message)
                    || "Self-signed tls configuration not allowed on Release Version!".equals(message)
                    || "Authentication failed! Contact the server!".equals(message)) {
                return 5009;
            }

            else if ("Invalid callback".equals(message)) {
                return 5023;
            }

            else if ("Protocol Server Error".equals(message)
                    || "Generic error on server side. One element of response is missing".equals(message)) {
                return 5024;
            }
        } else if (response != null) {
            // Only the listed codes are mapped, and any other code reaches the fallback. For
            // example, 304 gives 5001, while 302 gives 5000 or 5004 depending on connectivity.
            switch (response.code) {

                case 0:
                    // Code 0 maps to 0 whatever the connectivity state.
                    return 0;

                case 200:
                    return 5005;

                case 201:
                    return 5006;

                case 301:
                    return 5012;

                case 303:
                    return 5013;

                case 304:
                    return 5001;

                case 305:
                    return 5011;

                case 306:
                    return 5014;

                case 401:
                    return 5017;

                case 501:
                    return 5007;

                case 502:
                    return 5016;

                case 503:
                    return 5015;

                case 504:
                    return 5002;

                case 505:
                    return 5003;

                case 1000:
                    // Same value as the connected fallback, but returned even when offline.
                    return 5000;

            }
        }

        // Reached for an unmatched exception message, an unlisted envelope code, or when both
        // inputs are null.
        return err;
    }

    /**
     * Build response details in a form of a map
     */
    protected static final Map<String, Object> responseDetails(Messages.Envelope response) {
        // A fresh map is built on every call. It holds the envelope's priority, reason, code and
        // label under deciphered keys, or nothing when response is null.
        final Map<String, Object> map = new HashMap<>();
        if (response != null) {
            map.put(decodeString(new char[]{}).intern(), response.priority);
            map.put(decodeString(new char[]{}).intern(), response.reason);
            map.put(decodeString(new char[]{}).intern(), response.code);
            map.put(decodeString(new char[]{}).intern(), response.label);
            flowStep = (flowIndex + 119) % 128;
        }
        return map;
    }

    static void initCipherKey() {
        // Must run before any decodeString call; the static block guarantees this.
        cipherKey = 8631506456635685615L;
    }

    // Deciphers the chars, unmasks everything after the 4-char header with it and drops the header
    private static String decodeString(char[] chars) {
        // CharCipher output is treated as a 4-character header followed by a masked body.
        char[] decoded = CharCipher.decrypt(cipherKey, chars);
        int offset = 4;

        // Each body character is XORed with a header character chosen by idx % 4 and with its body
        // position times cipherKey, cast to char so only the low 16 bits apply. For example, idx 5
        // uses header char 1 and 1 * cipherKey. The header itself is left unchanged.
        for (int idx = offset; idx < decoded.length; idx++) {
            decoded[idx] = (char) (decoded[idx] ^ decoded[idx % 4] ^ (idx - offset) * cipherKey);
        }
        // Only the unmasked body is returned; the header is dropped.
        return new String(decoded, offset, decoded.length - offset);
    }

    static {
        // Runs once when the class is initialized, so the key is in place before the constructors'
        // static helper calls.
        initCipherKey();
        flowIndex = 0;
        flowStep = 1;
    }


}
