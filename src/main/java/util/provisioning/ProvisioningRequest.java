package util.provisioning;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.net.DskppTlsConfiguration;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppProvisioningCallback;

import java.net.URL;
import java.util.List;

import util.checks.ByteStrings;
import util.checks.SecureText;

/**
 * Holds the data of a DSKPP provisioning request, made either from an activation code
 * or from a URL with a username and a password.
 */
public class ProvisioningRequest extends ProvisioningSettings2 {

    /**
     * Decoding tables shared by every instance; the static block fills them once, before any
     * instance field such as product is built.
     */
    private static byte[] secBytes;
    private static int charOffset;
    private static int secretOffset;
    private static short[] secShorts;
    private static int secIdx;
    private static int flowCounter;
    private static int flowToggle;

    private final SecureString activationCode;
    private final SecureString username;
    private final SecureString password;
    private final URL url;
    private final DskppProvisioningCallback callback;
    private final Handler handler;
    private final List<Pair<String, SecureString>> parameters;
    private final List<SecureString> scopes;

    private String alias;
    private SecureString packageName = null; // create on demand
    private SecureString versionName = null; // create on demand
    /**
     * The default product text comes from the string table, so this needs initStringTables to have
     * run already.
     */
    private SecureString product = new SecureText(getestring((short) 0, 284136953, -92, (byte) -35, -1960317228).intern());
    private SecureString version = new SecureText("6");
    private boolean enabled = false;
    private SecureString deviceType = new SecureText("Soft");
    private SecureString deviceModel = new SecureText("Android Device");
    private SecureString osName = new SecureText("Android");
    private boolean verbose = false;
    private DskppTlsConfiguration tlsConfiguration = new DskppTlsConfiguration();

    static {
        initStringTables();
        flowCounter = 0;
        flowToggle = 1;
    }


    /**
     * Constructor to create a provisioning request object based on username, password, and url of the backend
     *
     * @param url              The URL of the Token Management system
     * @param username         The username of the requesting user
     * @param password         The password of the requesting user
     * @param protocolVersion  The version of the provisioning protocol to use for the request
     * @param parameters       Represents a list of optional name-value pairs that can be defined in the request. Can be empty.
     * @param scopes           The list of scopes of the request
     * @param callback         Used to handle the response from the provisioning request
     * @param handler          Holds a reference to a Handler
     */
    public ProvisioningRequest(final URL url, final SecureString username, final SecureString password, final int protocolVersion, final List<Pair<String, SecureString>> parameters, final List<SecureString> scopes, final DskppProvisioningCallback callback, final Handler handler) {
        super(protocolVersion);

        // handler is the only argument not checked here and may be null.
        ByteStrings.requireAllNonNull(url);
        ByteStrings.requireAllNonNull(username);
        ByteStrings.requireAllNonNull(password);
        ByteStrings.requireAllNonNull(protocolVersion);
        ByteStrings.requireAllNonNull(parameters);
        ByteStrings.requireAllNonNull(scopes);
        ByteStrings.requireAllNonNull(callback);

        this.callback = callback;
        this.handler = handler;
        this.username = username.clone();
        this.password = password.clone();
        this.url = url;
        // Exactly one mode is set: here activationCode is null, and getActivationCode returns null
        // for this request.
        this.activationCode = null;
        // parameters and scopes are kept by reference, so later changes the caller makes to these
        // lists show up in the request.
        this.parameters = parameters;
        this.scopes = scopes;
    }


    /**
     * Constructor to create a provisioning request object based on an activation code
     *
     * @param activationCode  The activation code value given to the requesting user
     * @param protocolVersion The version of the provisioning protocol to use for the request
     * @param parameters      Represents a list of optional name-value pairs that can be defined in the request. Can
     *                        be empty.
     * @param scopes          The list of scopes of the request
     * @param callback        Used to handle the response from the provisioning request
     * @param handler         Holds a reference to a Handler
     */
    public ProvisioningRequest(final SecureString activationCode, final int protocolVersion, final List<Pair<String, SecureString>> parameters, final List<SecureString> scopes, final DskppProvisioningCallback callback, final Handler handler) {
        super(protocolVersion);

        ByteStrings.requireAllNonNull(activationCode);
        ByteStrings.requireAllNonNull(protocolVersion);
        ByteStrings.requireAllNonNull(parameters);
        ByteStrings.requireAllNonNull(scopes);
        ByteStrings.requireAllNonNull(callback);

        this.callback = callback;
        this.handler = handler;
        // In this mode username, password and url stay null, and their getters return null.
        this.username = null;
        this.password = null;
        this.url = null;
        this.activationCode = activationCode.clone();
        this.parameters = parameters;
        this.scopes = scopes;
    }

    /**
     * Get the activation code defined in this provisioning request
     *
     * @return the activation code
     */
    public SecureString getActivationCode() {
        return activationCode;
    }


    public URL getUrl() {
        return url;
    }

    public SecureString getUsername() {
        return username;
    }

    public SecureString getPassword() {
        return password;
    }

    /**
     * Get the callback to handle the provisioning response
     *
     * @return The callback
     */
    public DskppProvisioningCallback getCallback() {
        return callback;
    }

    /**
     * Get the list of parameters defined for this provisioning request
     *
     * @return Is a list of parameters that are to be included in the provisioning request.
     */
    public List<Pair<String, SecureString>> getParameters() {
        return parameters;
    }

    /**
     * Get the list of scopes defined for this provisioning request.
     *
     * @return Is a list of scopes that can be used in a request.
     */
    public List<SecureString> getScopes() {
        return scopes;
    }

    /**
     * Decodes a string from the obfuscated string table. The static counters only drive the
     * obfuscated control flow and do not change the result.
     */
    private static String getestring(short shift, int charBase, int lengthOffset, byte mask, int tableIndex) {
        final StringBuilder sb = new StringBuilder();
        // A result of -1 means the real length is read from the table at secIdx + tableIndex. A
        // length of zero or less returns an empty string.
        int len = lengthOffset + secretOffset;
        // a length of -1 means the real length is stored in the table
        boolean lengthInTable = len == -1;
        if (lengthInTable) {
            flowToggle = (flowCounter + 87) % 128;
            flowCounter = (flowToggle + 85) % 128;
            // secBytes takes precedence; secShorts is read only when secBytes is null.
            if (secBytes != null) {
                len = (byte) (secBytes[secIdx + tableIndex] + secretOffset);
            } else {
                len = (short) (secShorts[secIdx + tableIndex] + secretOffset);
            }
        } else {
            flowToggle = (flowCounter + 99) % 128;
        }
        if (len <= 0) {
            return sb.toString();
        }
        flowToggle = (flowCounter + 67) % 128;
        // Start at the last table entry for this string. When the length came from the table, skip
        // one more slot past it.
        int pos = tableIndex + len - 2 + secIdx + (lengthInTable ? 1 : 0);
        char c = (char) (charOffset + charBase);
        sb.append(c);
        if (lengthInTable) {
            flowCounter = (flowToggle + 83) % 128;
        } else {
            int step = flowToggle + 119;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                flowCounter = (flowToggle + 83) % 128;
            }
        }
        for (int i = 1; i < len; i++) {
            if (secBytes != null) {
                // Each char is the previous char plus the masked entry. The byte cast wraps the
                // sum into -128..127 before the xor, and the char cast wraps modulo 65536.
                c = (char) (((byte) (secBytes[pos] + shift) ^ mask) + c);
                flowCounter = (flowToggle + 27) % 128;
            } else {
                c = (char) (((short) (secShorts[pos] + shift) ^ mask) + c);
            }
            // The table is read backward, so entries for one string run from pos down to pos - len
            // + 2.
            pos--;
            sb.append(c);
        }
        return sb.toString();
    }


    static void initStringTables() {
        charOffset = -284136904;
        secIdx = 1960317228;
        secBytes = new byte[]{23, -32, 16, 89, -84, 20, 85, -69, 18, 22, 89, -69, 22, -23, 31, 90, -91, -24, 17, -30, 4, -8, -22, 25, -23, 20, -17, -24, 27, 84, -70, 16, 15, 0, 0, 0};
        secretOffset = 93;
    }

    /**
     * Sets the tls configuration to use instead of the default one
     *
     * @param tlsConfiguration the tls configuration, must not be null
     */
    public void setTlsConfiguration(DskppTlsConfiguration tlsConfiguration) {
        // Rejecting null keeps getTlsConfiguration non-null for the connection built in
        // createSource.
        if (tlsConfiguration == null) {
            throw new IllegalArgumentException(getestring((short) 0, 284136988, -59, (byte) 23, -1960317228).intern());
        }
        this.tlsConfiguration = tlsConfiguration;
    }

    public DskppTlsConfiguration getTlsConfiguration() {
        return tlsConfiguration;
    }

    public String getPlatform() {
        // Fixed value; setOsName does not change it.
        return "Android";
    }

    /**
     * Null until createSource is called; after that it holds the most recent alias.
     */
    public String getAlias() {
        return alias;
    }

    public void setPackageName(SecureString packageName) {
        this.packageName = packageName;
    }

    public SecureString getPackageName2() {
        // Derived lazily from the application context, which must be available on the first call
        // unless a value was set. Setting null makes the next call derive it again.
        if (this.packageName == null) {
            this.packageName = new SecureText(ApplicationContextHolder.getContext().getPackageName());
        }
        return this.packageName;
    }

    public void setVersionName(SecureString versionName) {
        this.versionName = versionName;
    }

    public SecureString getVersionName() {
        if (this.versionName == null) {
            try {
                // Flag 0 asks for the basic package info only; versionName is all that is read.
                PackageInfo packageInfo = ApplicationContextHolder.getContext().getPackageManager().getPackageInfo(ApplicationContextHolder.getContext().getPackageName(), 0);
                this.versionName = new SecureText(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be found, a fixed table string is cached instead. Later
                // calls then return it without querying again.
                this.versionName = new SecureText(getestring((short) 0, 284136952, -92, (byte) 79, -1960317195).intern());
                return this.versionName;
            }
        }
        return this.versionName;
    }

    public void setProduct(SecureString product) {
        this.product = product;
    }

    public SecureString getProduct() {
        return product;
    }

    public void setVersion(SecureString version) {
        this.version = version;
    }

    public SecureString getVersion() {
        return version;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDeviceType(SecureString deviceType) {
        this.deviceType = deviceType;
    }

    public SecureString getDeviceType() {
        return deviceType;
    }

    public void setDeviceModel(SecureString deviceModel) {
        this.deviceModel = deviceModel;
    }

    public SecureString getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        // Read from the device on every call; no setter overrides it.
        return Build.VERSION.RELEASE;
    }

    public void setOsName(SecureString osName) {
        this.osName = osName;
    }

    public SecureString getOsName() {
        return osName;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void wipe() {
        // Only the credential of the mode in use is non-null. parameters, scopes and the values
        // from the setters are not wiped.
        if (activationCode != null) {
            activationCode.wipe();
        }
        if (username != null) {
            username.wipe();
        }
        if (password != null) {
            password.wipe();
        }
    }


    /**
     * This method is used to create the {@link ProtocolSource} object for a DSKPP operation
     *
     * @param alias                   The alias of the requesting token
     * @return                        ProtocolSource
     */
    @Override
    public ProtocolSource createSource(final String alias) {
        // The alias is stored before the connection is built, so getAlias returns it from then on.
        this.alias = alias;
        return new ProvisioningConnection(this, tlsConfiguration);
    }
}
