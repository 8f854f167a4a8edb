/*
 * Declares seven provisioning operations over String and SecureString values. All but
 * validateResponse can fail with DskppException, and computeSignature can also throw
 * GeneralSecurityException.
 */
package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.List;

import util.provisioning.dskpp.xml.DskppContext;
import util.provisioning.dskpp.error.DskppException;

interface TokenGenerator {
    public String buildRequest(String param1, String[] param2, SecureString param3) throws DskppException;

    /**
     * Reports its outcome as a boolean instead of throwing.
     */
    public boolean validateResponse(DskppContext param1, List<SecureString> param2);

    /**
     * Takes a ResultHolder, the same type that openSession returns.
     */
    public String createChallenge(String param1, ResultHolder param2) throws DskppException;

    public String generateCode(SecureString param1, SecureString param2, int param3, SecureString param4, SecureString param5, SecureString param6, SecureString param7, SecureString param8) throws DskppException;

    /**
     * Returns several derived values as a String array.
     */
    public String[] deriveKeys(SecureString param1, SecureString param2, SecureString param3, int param4, SecureString param5) throws DskppException;

    public ResultHolder openSession(String param1, Hashtable<String, String> param2, String param3) throws DskppException;

    public String computeSignature(SecureString param1, SecureString param2, SecureString param3) throws DskppException, GeneralSecurityException;
}
