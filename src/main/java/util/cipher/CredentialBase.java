package util.cipher;

import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * What every DSKPP message (RFC 6063) carries: the XML namespaces it declares, its version, session id, status,
 * MAC and the extensions it adds, and the HTTP headers it came with. {@link #getMessage()} names the message's
 * element.
 */
abstract class CredentialBase {

    /** The status values of a message that carries no error (RFC 6063, section 3.4). */
    private static final String STATUS_CONTINUE = "Continue";
    private static final String STATUS_SUCCESS = "Success";

    private String version;
    private String sessionId;
    private String status;
    private SecureString mac;
    private SecureString macAlgorithm;
    private Hashtable<String, String> httpHeaders;
    private final List<Pair<String, SecureString>> customAttributes = new ArrayList<>();

    /** @return the element name of the message. */
    public abstract String getMessage();

    public String getNamespace() {
        return "urn:ietf:params:xml:ns:keyprov:dskpp";
    }

    public String getSchemaNamespace() {
        return "urn:ietf:params:xml:ns:keyprov:pskc";
    }

    public String getSignatureNamespace() {
        return "http://www.w3.org/2000/09/xmldsig#";
    }

    public String getEncryptionNamespace() {
        return "http://www.w3.org/2001/04/xmlenc#";
    }

    public String getSchemaInstance() {
        return "http://www.w3.org/2001/XMLSchema-instance";
    }

    /** @return the name of the message's extension; none is set. */
    public String getExtensionName() {
        return null;
    }

    /** @return the type of the message's extension; none is set. */
    public String getExtensionType() {
        return null;
    }

    /** @return the named values of the message's extension, or null when it has none. */
    public Hashtable<String, String> getExtensionAttributes() {
        return null;
    }

    /** @return further elements the message adds, each a name and its value. */
    public List<Pair<String, SecureString>> getCustomAttributes() {
        return customAttributes;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** @return whether the message's status tells of no error, so that it carries its content. */
    public boolean isSuccess() {
        return STATUS_CONTINUE.equals(status) || STATUS_SUCCESS.equals(status);
    }

    /** @return whether the message ends the exchange with an error status. */
    public boolean revoked() {
        return status != null && !isSuccess();
    }

    public boolean isValid() {
        return !revoked();
    }

    public SecureString getMac() {
        return mac;
    }

    public void setMac(SecureString mac) {
        this.mac = mac;
    }

    public SecureString getMacAlgorithm() {
        return macAlgorithm;
    }

    public void setMacAlgorithm(SecureString macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }

    public void setHttpHeaders(Hashtable<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    /** Wipes the message's secret values. */
    public void reset() {
        wipe(mac);
        wipe(macAlgorithm);
        for (Pair<String, SecureString> attribute : customAttributes) {
            wipe(attribute.second);
        }
    }

    static void wipe(SecureString value) {
        if (value != null) {
            value.wipe();
        }
    }
}
