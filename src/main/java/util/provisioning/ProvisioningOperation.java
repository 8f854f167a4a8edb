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
    private PinnedTlsClient storage = null;
    private SecureRandomSource cipher = null;

    /**
     * Construct a new instance of ProvisioningOperation
     *
     * @param session The Session
     * @param storage Client used to send the request
     * @param cipher Random source passed to the protocol engine
     */
    public ProvisioningOperation(ProvisioningSession session, PinnedTlsClient storage,
                                 SecureRandomSource cipher){

        ByteStrings.requireAllNonNull(session);
        ByteStrings.requireAllNonNull(storage);
        ByteStrings.requireAllNonNull(cipher);

        this.session = session;
        this.storage = storage;
        this.cipher = cipher;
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
        try {
            data = runOperation(storage, cipher);
        } catch (WrappedException e){
            throw new IdpRuntimeException(e, e.getMessage());
        } finally {
            KeyDerivation.release();
        }
        return data ;
    }

    private ProvisioningData runOperation(PinnedTlsClient storage, SecureRandomSource cipher)
            throws WrappedException, IdpNetworkException {

        ProtocolFactory2 manager = null ;
        ProtocolPayload response2 = null ;
        ProvisioningData data = null ;
        ProtocolMessage message = null ;
        SecureString responseXml = null ;

        try {

            manager = ProtocolFactory.createEngine(session.getKeyLength());
            message = manager.createProtocol(session.getSecret(), session.getPrime(),
                        session.getModulus(), cipher);

            if (session.getSecret() != null) session.getSecret().wipe();

            String data2 = ProvisioningEnrolment.buildCredentialsQuery(session.getKeyLength(), session.getName(),
                        message.getBytes());
            responseXml = storage.post(session.getUrl(), data2);

            response2 = ProvisioningEnrolment.parseEnrolmentResponse(responseXml.toString());
            if (response2.getCount() != session.getKeyLength()){
                throw new IdpRuntimeException(String.format(Locale.US, decodeText(new char[]{}).intern(),
                        session, response2.getCount()));
            }

            data = manager.parseResponse(message, response2);

            return data ;
        } finally {

            if (message != null) message.wipe();

            if (responseXml != null) responseXml.wipe();

            if (response2 != null) response2.clear();

            if (session.getSecret() != null) session.getSecret().wipe();
        }
    }

}
