/*
 * Runs one provisioning round trip. A protocol engine sized by the session's key length builds a
 * message from the session secret, prime and modulus. The message bytes go out as a credentials
 * query over the pinned TLS client, and the parsed enrolment response is checked before the engine
 * turns it into ProvisioningData. The message, the response, the payload and the session secret
 * are wiped or cleared in a finally block whether the exchange succeeds or throws.
 * KeyDerivation.release runs after every attempt.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpNetworkException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.enrolment.response.ProvisioningEnrolment;
import util.sdk.core.derivation.KeyDerivation;
import util.random.SecureRandomSource;
import util.strings.CharCipher;
import util.tls.PinnedTlsClient;

import java.util.Locale;

/**
 * ProvisioningOperation performs a provisioning operation (request/response):
 * {@link ProtocolFactory} supplies the engine that builds the request and parses
 * the response, and {@link ProvisioningEnrolment} builds and parses the exchanged messages.
 */
public class ProvisioningOperation implements ProtocolSource {

    private ProvisioningSession session = null;
    private PinnedTlsClient client = null;
    private SecureRandomSource random = null;

    /**
     * Construct a new instance of ProvisioningOperation
     *
     * @param session The Session
     * @param client Client used to send the request
     * @param random Random source passed to the protocol engine
     */
    public ProvisioningOperation(ProvisioningSession session, PinnedTlsClient client,
                                 SecureRandomSource random){

        // Each collaborator is checked up front so runOperation can use the fields without null
        // checks.
        ByteStrings.requireAllNonNull(session);
        ByteStrings.requireAllNonNull(client);
        ByteStrings.requireAllNonNull(random);

        this.session = session;
        this.client = client;
        this.random = random;
    }

    static private long secretKey;

    static void initConstants() {
            secretKey = 6517158322034498043L;
    }

    static {
        initConstants();
    }

    private static String decodeText(char[] y){
        char[] x3 = CharCipher.decode(secretKey, y);
        for (int n4 = 4; n4 < x3.length; n4++) {
            x3[n4] = (char) (int) (x3[n4] ^ x3[n4 % 4] ^ (n4 - 4) * secretKey);
        }
        return new String(x3, 4, x3.length - 4);
    }

    /**
     * Runs the provisioning operation
     *
     * @return ProvisioningData encapsulating the information from the server
     * @throws IdpNetworkException
     */
    @Override
    public ProvisioningData createProvisioningData() throws IdpNetworkException{

        ProvisioningData data = null ;
        // A WrappedException from the exchange is rethrown as an unchecked IdpRuntimeException,
        // while IdpNetworkException passes through unchanged.
        try {
            data = runOperation(client, random);
        } catch (WrappedException e){
            throw new IdpRuntimeException(e, e.getMessage());
        } finally {
            // Runs on success and on every failure path, after runOperation's own cleanup has
            // finished.
            KeyDerivation.release();
        }
        return data ;
    }

    private ProvisioningData runOperation(PinnedTlsClient client, SecureRandomSource random)
            throws WrappedException, IdpNetworkException {

        ProtocolFactory2 manager = null ;
        ProtocolPayload payload = null ;
        ProvisioningData data = null ;
        ProtocolMessage message = null ;
        SecureString responseXml = null ;

        try {

            // The key length chosen here is also the count the response payload must report
            // further down.
            manager = ProtocolFactory.createEngine(session.getKeyLength());
            message = manager.createProtocol(session.getSecret(), session.getPrime(),
                        session.getModulus(), random);

            // The secret is wiped as soon as the request message exists, before any network I/O;
            // the finally block wipes it again in case createProtocol threw first.
            if (session.getSecret() != null) session.getSecret().wipe();

            String query = ProvisioningEnrolment.buildCredentialsQuery(session.getKeyLength(), session.getName(),
                        message.getBytes());
            responseXml = client.post(session.getUrl(), query);

            payload = ProvisioningEnrolment.parseEnrolmentResponse(responseXml.toString());
            // A response whose count differs from the requested key length is rejected before
            // parseResponse sees it; for example, a session with key length 20 rejects a payload
            // reporting 16.
            if (payload.getCount() != session.getKeyLength()){
                throw new IdpRuntimeException(String.format(Locale.US, decodeText(new char[]{}).intern(),
                        session, payload.getCount()));
            }

            data = manager.parseResponse(message, payload);

            return data ;
        } finally {

            // Each cleanup is null-guarded because an exception can leave the later locals
            // unassigned.
            if (message != null) message.wipe();

            if (responseXml != null) responseXml.wipe();

            if (payload != null) payload.clear();

            if (session.getSecret() != null) session.getSecret().wipe();
        }
    }

}
