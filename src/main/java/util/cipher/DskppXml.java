/*
 * Converts DSKPP provisioning messages between XML text and message objects that extend
 * ResultHolder. parseMsg checks its inputs and the HTTP headers, loads the XML into a fresh
 * DskppXmlSource built on the stored DskppContext, and picks one of four parsers by the root
 * element name; each parser reads values and checks them against supported lists. formatMsg picks
 * one of four builders by request.getMessage(), and each builder joins string fragments into the
 * message. Tag and attribute names come from decode calls with fixed seed, length and offset, so
 * the same triple names the same constant in both parsing and building. Any failed check throws
 * DskppException with code 2.
 */
package util.cipher;

import android.util.Pair;

import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import util.checks.ByteStrings;
import util.checks.SecureText;
import util.provisioning.dskpp.error.DskppException;
import util.provisioning.dskpp.xml.DskppContext;
import util.provisioning.dskpp.xml.DskppSource;
import util.provisioning.dskpp.xml.DskppXmlSource;

class DskppXml {
    /**
     * Multiplier that decode multiplies by each character index and XORs in; set by initStrings.
     */
    private static long stringKey;
    /**
     * Character table that decode reads from, at offset through offset + length - 1; filled by
     * initStrings.
     */
    private static char[] stringData;
    /**
     * Context handed to every DskppXmlSource that parseMsg creates, so all parses share it.
     */
    private DskppContext store = null;
    /**
     * Element names that parsePinPolicyMessage uses to collect extension data; while this is null
     * that step is skipped entirely.
     */
    private List<SecureString> allowedValues = null;

    static {
        // Runs once at class load, so decode has its key and table before any instance method or
        // static call uses it.
        initStrings();
    }

    // Decodes an obfuscated string constant stored in stringData
    private static String decode(char seed, int length, int offset) {
        // The result has exactly length characters; no check is made that offset + length fits
        // inside stringData.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each character is stringData[offset + i] XOR (i * stringKey) XOR seed, with the long
            // product cut to 16 bits by the char cast; at i = 0 the product is 0, so the first
            // character is just stringData[offset] ^ seed, and a seed of '\0' leaves only the
            // first two terms.
            chars[i] = (char) (stringData[offset + i] ^ i * stringKey ^ seed);
        }
        return new String(chars);
    }

    /**
     * Package-visible and resets both fields, so calling it again replaces the key and table for
     * all later decode calls.
     */
    static void initStrings() {
        stringKey = 6156544694855407822L;
        stringData = new char[]{};
    }

    public DskppXml(DskppContext store) {
        this.store = store;
    }

    // Name of the root element, i.e. the DSKPP message type
    private String readVersion(DskppSource ds, String version) throws DskppException {
        // Returns the root element's name, which is the message type rather than a version;
        // parseMsg compares it with four decoded constants, and readAttributeValue uses it to find
        // root attributes.
        return ds.getRootName();
    }

    private String readString(DskppSource ds, String version, String cmd) throws DskppException {
        // Delegates to the source, which looks the value up by the element name cmd.
        return ds.getValue(cmd);
    }

    private String readAttributeValue(DskppSource ds, String version, String cmd) throws DskppException {
        // Reads attribute cmd from the root element, because the element name passed in is the
        // root name from readVersion.
        return ds.getAttribute(readVersion(ds, version), cmd);
    }

    private Hashtable<String, String> readHttpHeaders(DskppSource ds, String version) throws DskppException {
        // Reads the name-value pairs grouped under the decode(…, 1080) name, the same name that
        // buildHashtableElements writes as each entry's closing tag.
        return ds.getNamedValues(decode('\u5c95', 14, 1080).intern());
    }

    private SecureString[] readSecureStrings(DskppSource ds, String version) throws DskppException {
        // Reads the child element names under the decode(…, 681) group, which is the wrapper
        // buildProtocolVariants writes, where each value is an empty element named by its text.
        return ds.getChildNames(decode('\u01a6', 31, 681).intern());
    }

    private SecureString[] readSecureStringList(DskppSource ds, String version, String group, String item) throws DskppException {
        // Reads the text of every item element under group; parseDeviceIdentifierMessage uses it
        // for the key package format list.
        return ds.getValues(group, item);
    }

    private SecureString[] readAllowedValues(DskppSource ds, String version, String cmd) throws DskppException {
        // Reads items under group cmd using the item tag decode(…, 634), the same tag
        // buildNamedSecureStrings writes for each entry, so a built list parses back into the same
        // values.
        return ds.getValues(cmd, decode('\u59a4', 15, 634).intern());
    }

    /**
     * Null input throws NullPointerException at toLowerCase; every non-null input maps to some
     * complexity, because unknown text falls to the default.
     */
    private DskppPinPolicy.PinComplexity parsePinComplexity(String pinComplexity) {
        DskppPinPolicy.PinComplexity value;
        // Lowercasing with Locale.ENGLISH makes matching case-insensitive and independent of the
        // device locale; for example "Strong Alphanumeric" becomes "strong alphanumeric" and gives
        // STRONG_ALPHANUMERIC.
        String complexity = pinComplexity.toLowerCase(Locale.ENGLISH);
        switch (complexity) {
            case "numeric":
                value = DskppPinPolicy.PinComplexity.NUMERIC;
                break;
            case "alphanumeric":
            // The boolean forms are accepted as well: "false" counts as plain alphanumeric and
            // "true" as complex.
            case "false":
                value = DskppPinPolicy.PinComplexity.ALPHANUMERIC;
                break;
            case "strong alphanumeric":
                value = DskppPinPolicy.PinComplexity.STRONG_ALPHANUMERIC;
                break;
            case "complex alphanumeric":
            case "true":
                value = DskppPinPolicy.PinComplexity.COMPLEX_ALPHANUMERIC;
                break;
            // Any other text, including an empty string, gives the strictest level,
            // COMPLEX_ALPHANUMERIC.
            default:
                value = DskppPinPolicy.PinComplexity.COMPLEX_ALPHANUMERIC;
        }
        return value;
    }

    /**
     * Throws when the value is null or its text is not Base64, and returns true otherwise; msg is
     * used only to name the value in the exception text.
     */
    private boolean validateValue(String msg, SecureString what) throws DskppException {
        if ((what == null) || (ByteStrings.isBase64(what.toString()) == false)) {
            throw new DskppException(2, "DSKPPXML.validateEncodedValue() - '" + msg + "' is either not provided or not Base64 encoded");
        }
        return true;
    }

    /**
     * Membership test through SecureString.equals; the loop checks every entry, even after a
     * match, and an empty supported array always throws. A null what throws NullPointerException
     * on the first comparison.
     */
    private boolean ValidateValue(SecureString[] supported, SecureString what) throws DskppException {
        boolean valid = false;
        for (int i = 0; i < supported.length; i++) {
            if (what.equals(supported[i])) {
                valid = true;
            }
        }
        if (valid == false) {
            throw new DskppException(2, "DSKPPXML.ValidateValue() - '" + what + "' is not supported");
        }
        return true;
    }

    /**
     * Checks each element in order, and the first unsupported one throws; an empty what array
     * passes.
     */
    private boolean validateValues(SecureString[] supported, SecureString[] what) throws DskppException {
        for (int i = 0; i < what.length; i++) {
            ValidateValue(supported, what[i]);
        }
        return true;
    }

    /**
     * Same membership test as ValidateValue, but compares the text of what with plain strings such
     * as the ElementTag constant arrays.
     */
    private boolean validateSupportedValue(String[] supported, SecureString what) throws DskppException {
        boolean valid = false;
        for (int i = 0; i < supported.length; i++) {
            if (what.toString().equals(supported[i])) {
                valid = true;
            }
        }
        if (valid == false) {
            throw new DskppException(2, "DSKPPXML.ValidateValue() - '" + what + "' is not supported");
        }
        return true;
    }

    /**
     * Stops at the first unsupported element; an empty array passes.
     */
    private boolean validateSupportedValues(String[] supported, SecureString[] what) throws DskppException {
        for (int i = 0; i < what.length; i++) {
            validateSupportedValue(supported, what[i]);
        }
        return true;
    }

    /**
     * Requires a non-empty header table, then requires the decode(…, 1170) header to match the
     * client value decode(…, 1183); it never returns false, since every failure throws.
     */
    private boolean validateClientHeaders(Hashtable<String, String> hdrs) throws DskppException {
        boolean valid = false;
        if (hdrs != null && hdrs.size() != 0) {
            validateHeaderField(hdrs, decode('\u5a65', 13, 1170).intern(), decode('\u7234', 18, 1183).intern());
            valid = true;
        } else {
            throw new DskppException(2, "DSKPPXML.validateClientHTTPHeaders() - unable to validate HTTP Headers.  No headesr are provided.");
        }
        return valid;
    }

    // Checks the first header whose name matches hdrKey (case-insensitive)
    private boolean validateHeaderField(Hashtable<String, String> hdrs, String hdrKey, String hdrValue) throws DskppException {
        // Hashtable enumeration order is unspecified, so if two keys differ only by case, which
        // one gets checked is not fixed.
        for (Enumeration<String> requestKeys = hdrs.keys(); requestKeys.hasMoreElements(); ) {
            String key = requestKeys.nextElement();
            // Both names are lowercased with Locale.US, so a header named "Content-Type" matches a
            // key of "content-type".
            if (key.toLowerCase(Locale.US).equals(hdrKey.toLowerCase(Locale.US))) {
                String hVal = hdrs.get(key);
                if (hVal != null && hVal.length() != 0) {
                    // The exact, case-sensitive equals means the substring rule applies only when
                    // the caller passes this very constant as hdrKey, as validateHttpHeaders does;
                    // the header value then only has to contain the expected text, so extra
                    // parameters after it are allowed.
                    if (hdrKey.equals(decode('\uc6c9', 12, 1123).intern())) {
                        if (!hVal.toLowerCase(Locale.US).contains(hdrValue.toLowerCase(Locale.US))) {
                            throw new DskppException(2, "DSKPPXML.validateHTTPHeaderField() - failed HTTP Headers validation.  " + key + " didn't match expected value.");
                        }
                    } else if (!hdrValue.toLowerCase(Locale.US).equals(hVal.toLowerCase(Locale.US))) {
                        throw new DskppException(2, "DSKPPXML.validateHTTPHeaderField() - failed HTTP Headers validation.  " + key + " didn't match expected value.");
                    }
                    // Returns after the first key that matches, so later keys are not examined.
                    return true;
                } else {
                    // A matching header that is present but empty fails the same way as a wrong
                    // value.
                    throw new DskppException(2, "DSKPPXML.validateHTTPHeaderField() - failed HTTP Headers validation.  No value provided for " + key);
                }
            }
        }
        // Reached only when no key matched, which means the header was absent.
        throw new DskppException(2, "DSKPPXML.validateHTTPHeaderField() - unable to validate HTTP Headers.  " + hdrKey + " not provided.");
    }

    /**
     * Checks the same header name as validateClientHeaders but expects decode(…, 1201), so each
     * message type is accepted only with the header value for its direction.
     */
    private boolean validateServerHeaders(Hashtable<String, String> resHdrs) throws DskppException {
        boolean valid = false;
        if (resHdrs == null || resHdrs.size() == 0) {
            throw new DskppException(2, "DSKPPXML.validateServerHTTPHeaders() - unable to validate HTTP Headers.  No headesr are provided.");
        }
        validateHeaderField(resHdrs, decode('\u5a65', 13, 1170).intern(), decode('\u8ef0', 37, 1201).intern());
        valid = true;
        return valid;
    }

    /**
     * parseMsg runs this for every message before the type is known; both headers must be present
     * and match, and the first failure throws.
     */
    private boolean validateHttpHeaders(Hashtable<String, String> hdrs) throws DskppException {
        boolean valid = false;
        if (hdrs == null || hdrs.size() == 0) {
            throw new DskppException(2, "DSKPPXML.validateHTTPHeaders() - unable to validate HTTP Headers.  No headesr are provided.");
        }
        validateHeaderField(hdrs, decode('\uc6c9', 12, 1123).intern(), decode('\u96c4', 21, 1135).intern());
        validateHeaderField(hdrs, decode('\0', 6, 1156).intern(), decode('\uc323', 8, 1162).intern());
        valid = true;
        return valid;
    }

    /**
     * Ignores field and writes the same element that buildElement does.
     */
    private String buildNamedElement(String field, String tag, SecureString val) {
        return buildElement(tag, val);
    }

    /**
     * A null val gives an empty element, for example "a" with null gives "<a></a>"; val is
     * inserted as is, without XML escaping.
     */
    private String buildTextElement(String tag, String val) {
        String xml = "<" + tag + ">";
        if (val != null) {
            xml += val;
        }
        xml += ("</" + tag + ">");
        return xml;
    }

    /**
     * Produces tag='val' in single quotes, for example "x" with "1" gives x='1'; null gives x=''
     * and the value is not escaped.
     */
    private String buildAttributeString(String field, String tag, String val) {
        String xml = tag + "='";

        if (val != null) {
            xml += val;
        }
        xml += "'";
        return xml;
    }

    /**
     * Wraps val in a SecureText so it can go through buildElementGroup as a one-entry group.
     */
    private String buildStringElement(String field, String val) {
        return buildElementGroup(decode('\0', 16, 812).intern(), decode('\ub739', 13, 621).intern(), new SecureString[]{new SecureText(val)});
    }

    /**
     * Same output format as buildAttributeString, but takes the value from the SecureString's
     * string form.
     */
    private String buildSecureAttribute(String field, String tag, SecureString val) {
        String xml = tag + "='";

        if (val != null) {
            xml += val;
        }
        xml += "'";
        return xml;
    }

    /**
     * Ignores field and delegates to buildTextElement.
     */
    private String buildTagContent(String field, String tag, String val) {
        return buildTextElement(tag, val);
    }

    /**
     * Writes the text of val between the tags, or nothing between them when val is null.
     */
    private String buildElement(String tag, SecureString val) {
        String xml = "<" + tag + ">";
        if (val != null) {
            xml += val.toString();
        }
        xml += ("</" + tag + ">");
        return xml;
    }

    /**
     * Each value becomes an empty element named by its own text, for example ["a","b"] gives
     * <f><a/><b/></f>, which is the form readSecureStrings reads back; a null entry throws
     * NullPointerException.
     */
    private String buildElementList(String field, SecureString[] val) {
        String xml = "<" + field + ">";
        for (int i = 0; i < val.length; i++) {
            xml += ("<" + val[i].toString() + "/>");
        }
        xml += ("</" + field + ">");
        return xml;
    }

    /**
     * Writes one tag per entry inside the wrapper; for example F, T and ["x", null] give
     * <F><T>x</T><T></T></F>. An empty array gives just the wrapper, and a null array throws.
     */
    private String buildElementGroup(String field, String tag, SecureString[] val) {
        String xml = "<" + field + ">";
        for (int i = 0; i < val.length; i++) {
            xml += ("<" + tag + ">");
            if (val[i] != null) {
                xml += val[i].toString();
            }
            xml += ("</" + tag + ">");
        }
        xml += ("</" + field + ">");
        return xml;
    }

    /**
     * Ignores field and uses group as the wrapper, with the item tag that readAllowedValues
     * expects.
     */
    private String buildNamedSecureStrings(String field, String group, SecureString[] val) {
        return buildElementGroup(group, decode('\u59a4', 15, 634).intern(), val);
    }

    /**
     * Walks the extension attribute table in enumeration order, so the output order is not fixed;
     * each value is cast to String, so a non-String value throws ClassCastException. A null table
     * gives "".
     */
    private String buildHashtableElements(CredentialBase request) {
        String xml = "";
        Hashtable commonAttrs = request.getExtensionAttributes();

        if (commonAttrs != null) {
            for (Enumeration requestKeys = commonAttrs.keys(); requestKeys.hasMoreElements(); ) {
                Object key = requestKeys.nextElement();
                xml += ("" + key + "'>" + (String) commonAttrs.get(key) + "</" + decode('\u5c95', 14, 1080).intern() + ">");
            }
        }
        return xml;
    }

    /**
     * getCustomAttributes must not return null; pairs whose name or value is null are skipped, and
     * each remaining pair becomes an element named by its first member.
     */
    private String buildCustomAttributes(CredentialBase request) {
        String xml = "";
        List<Pair<String, SecureString>> commonAttrs = request.getCustomAttributes();

        if (commonAttrs.size() > 0) {
            String kvp = "";
            for (int i = 0; i < commonAttrs.size(); i++) {
                Pair<String, SecureString> cp = commonAttrs.get(i);
                if (cp.first != null) {
                    if (cp.second != null) {
                        kvp += buildElement(cp.first, cp.second);
                    }
                }
            }
            xml += kvp;
        }
        return xml;
    }

    /**
     * Writes nothing unless the message reports success; the complexity, minimum and maximum
     * length elements are nested inside the decode(…, 1043) element, using the same tag names that
     * parsePinPolicyMessage reads.
     */
    private String buildExtensions(String namesp, PinPolicyMessage request) {
        String xml = "";

        if (request.isSuccess() != false) {
            xml += ("<dskpp:Extensions " + buildAttributeString(namesp, decode('\u19d6', 13, 1021).intern(), request.getSchemaInstance()) + " " + buildAttributeString(namesp, decode('\uadaa', 9, 1034).intern(), request.getExtensionType()) + ">" +
                    "<" + decode('\ub7cb', 15, 415).intern() + " " + buildAttributeString(namesp, decode('\0', 8, 430).intern(), request.getExtensionName()) + ">" + buildHashtableElements(request) + "<" + decode('\0', 21, 1043).intern() + ">" +
                    "<" + decode('\0', 16, 438).intern() + ">" + request.getPinComplexity() + "</" + decode('\0', 16, 438).intern() + ">" +
                    "<" + decode('\0', 14, 468).intern() + ">" + request.getMinLength() + "</" + decode('\0', 14, 468).intern() + ">" +
                    "<" + decode('\ud632', 14, 454).intern() + ">" + request.getMaxLength() + "</" + decode('\ud632', 14, 454).intern() + ">" +
                    "</" + decode('\0', 21, 1043).intern() + ">" + "</" + decode('\ub7cb', 15, 415).intern() + ">" +
                    "</" + decode('\0', 16, 1064).intern() + ">");
        }
        return xml;
    }

    /**
     * Writes the key package formats with the same group and item tags that
     * parseDeviceIdentifierMessage passes to readSecureStringList.
     */
    private String buildSecureStringsBlock(String namesp, SecureString[] val) {
        return buildElementGroup(decode('\u533f', 26, 368).intern(), decode('\uca6f', 22, 256).intern(), val);
    }

    /**
     * Writes the protocol variants as empty elements under the group that readSecureStrings reads.
     */
    private String buildProtocolVariants(String namesp, SecureString[] val) {
        return buildElementList(decode('\u01a6', 31, 681).intern(), val);
    }

    /**
     * Puts the single value into a one-entry group whose item tag, decode(…, 394), is the one
     * parsePinPolicyMessage reads as the encryption key.
     */
    private String buildSingleSecureStringList(String namesp, SecureString val) {
        return buildElementGroup(decode('\0', 19, 649).intern(), decode('\0', 10, 394).intern(), new SecureString[]{val});
    }

    /**
     * One-entry group whose item tag, decode(…, 404), is the one parsePinPolicyMessage reads as
     * the nonce.
     */
    private String buildNonceList(String namesp, SecureString val) {
        return buildElementGroup(decode('\u4668', 13, 668).intern(), decode('\0', 11, 404).intern(), new SecureString[]{val});
    }

    /**
     * Writes attr as the decode(…, 525) attribute and val as the content, closed by decode(…,
     * 516); these are the element and attribute the parsers read the MAC and MAC algorithm from.
     */
    private String buildSecureValueElement(String namesp, SecureString attr, SecureString val) {
        String xml = "" + buildSecureAttribute(namesp, decode('\0', 12, 525).intern(), attr) + ">";
        if (val != null) {
            xml += val;
        }
        xml += ("</" + decode('\0', 9, 516).intern() + ">");
        return xml;
    }

    /**
     * Each of the six device fields is written only when it is non-null and non-empty; additional
     * info pairs follow, skipping any with a null name or value.
     */
    private String buildDeviceIdentifierData(String namesp, DeviceIdentifierMessage request) {
        String xml = "";
        if (request.getApplicationName() != null) {
            if (!request.getApplicationName().isEmpty()) {
                xml += buildTagContent(namesp, decode('\ub797', 19, 828).intern(), request.getApplicationName());
            }
        }
        if (request.getApplicationVersion() != null) {
            if (!request.getApplicationVersion().isEmpty()) {
                xml += buildTagContent(namesp, decode('\uf323', 26, 847).intern(), request.getApplicationVersion());
            }
        }
        if (request.getOsName() != null) {
            if (!request.getOsName().isEmpty()) {
                xml += buildTagContent(namesp, decode('\0', 24, 873).intern(), request.getOsName());
            }
        }
        if (request.getOsVersion() != null) {
            if (!request.getOsVersion().isEmpty()) {
                xml += buildTagContent(namesp, decode('\0', 21, 897).intern(), request.getOsVersion());
            }
        }
        if (request.getDeviceModel() != null) {
            if (!request.getDeviceModel().isEmpty()) {
                xml += buildTagContent(namesp, decode('\0', 15, 918).intern(), request.getDeviceModel());
            }
        }
        if (request.getDeviceManufacturer() != null) {
            if (!request.getDeviceManufacturer().isEmpty()) {
                xml += buildTagContent(namesp, decode('\ue2d1', 18, 933).intern(), request.getDeviceManufacturer());
            }
        }

        List<Pair<String, SecureString>> users = request.getAdditionalInfo();
        String kvp = "";
        for (int i = 0; i < users.size(); i++) {
            Pair<String, SecureString> cp = users.get(i);
            if (cp.first != null) {
                if (cp.second != null) {
                    kvp += buildElement(cp.first, cp.second);
                }
            }
        }

        // nothing to emit when no value was added
        if (xml.isEmpty() && kvp.isEmpty()) {
            return "";
        }
        return "" + xml + kvp + "</" + decode('\u9a20', 16, 951).intern() + ">";
    }

    /**
     * The client nonce is converted from bytes with DskppUtil.toSecureString, and the PIN
     * protection flag is written as the text "True" or "False".
     */
    private String buildDeviceIdentifier(String namesp, DeviceIdentifierMessage request) {
        String xml = "";
        xml += "<dskpp:DeviceIdentifierData><mpdskpp:MPInfo>";
        xml += buildNamedElement(namesp, decode('\ucf4a', 14, 305).intern(), DskppUtil.toSecureString(request.getClientNonce().toByteArray()));
        xml = xml + buildTagContent(namesp, decode('\u8e7c', 18, 319).intern(), request.getDeviceName());
        xml = xml + buildTagContent(namesp, decode('\0', 14, 337).intern(), request.getDeviceType());
        xml = xml + buildNamedElement(namesp, decode('\0', 17, 351).intern(), request.getDeviceId());
        String flagTag = decode('\u72ba', 14, 967).intern();
        String keyPinStatus = "False";
        if (request.isPinProtected()) {
            keyPinStatus = "True";
        }

        xml = xml + buildTagContent(namesp, flagTag, keyPinStatus);
        xml = xml + "</" + decode('\u13aa', 14, 981).intern() + ">";
        xml = xml + buildDeviceIdentifierData(namesp, request);
        xml += "</" + decode('\uc119', 26, 995).intern() + ">";

        return xml;
    }

    /**
     * Call sites pass (namesp, name, attributes), so the parameter called namesp receives the
     * element name and field receives the namespace string, which is not used.
     */
    private String buildOpenTag(String field, String namesp, String attributes) {
        return ("<" + namesp + " " + attributes + ">");
    }

    /**
     * As with buildOpenTag, the second argument is the element name being closed.
     */
    private String buildClosingTag(String field, String namesp) {
        return ("</" + namesp + ">");
    }

    /**
     * The whole extensions block, custom attributes included, is written only when the extension
     * attribute table is non-null; an empty table still writes the wrapper elements.
     */
    private String buildExtensionsBlock(String namesp, CredentialBase request) {
        String xml = "";

        if (request.getExtensionAttributes() != null)      // build this portion only if you have data here
        {
            xml += ("<dskpp:Extensions " + buildAttributeString(namesp, decode('\u19d6', 13, 1021).intern(), request.getSchemaInstance()) + " " + buildAttributeString(namesp, decode('\uadaa', 9, 1034).intern(), request.getExtensionType()) + ">" +
                    "<" + decode('\ub7cb', 15, 415).intern() + " " + buildAttributeString(namesp, decode('\0', 8, 430).intern(), request.getExtensionName()) + ">" + buildHashtableElements(request) + buildCustomAttributes(request) + "</" + decode('\ub7cb', 15, 415).intern() + ">" +
                    "</" + decode('\0', 16, 1064).intern() + ">");
        }
        return xml;
    }

    /**
     * Joins the namespace, schema, signature and encryption namespaces, the schema instance and
     * the version into single-quoted pairs; the version uses the decode(…, 298) attribute that the
     * parsers read back.
     */
    private String buildAttributes(String namesp, CredentialBase request) {
        return "" + request.getNamespace() + "' " + decode('\0', 11, 1094).intern() + "='" + request.getSchemaNamespace() + "' " + decode('\uc59b', 10, 1105).intern() + "='" + request.getSignatureNamespace() + "' " + decode('\u0304', 8, 1115).intern() + "='" + request.getEncryptionNamespace() + "' " + decode('\u19d6', 13, 1021).intern() + "='" + request.getSchemaInstance() + "' " + decode('\uf746', 7, 298).intern() + "='" + request.getVersion() + "'";
    }

    /**
     * The iteration count is written in decimal with Integer.toString, which matches
     * Integer.parseInt in parseAuthenticationMessage.
     */
    private String buildAuthenticationCodeMac(String namesp, AuthenticationMessage request) {
        return "<dskpp:AuthenticationCodeMac>" + buildTagContent(namesp, decode('\ub15f', 20, 496).intern(), Integer.toString(request.getIterationCount())) + buildSecureValueElement(namesp, request.getMacAlgorithm(), request.getMac()) + "</" + decode('\u6c5d', 27, 785).intern() + ">";
    }

    /**
     * The nonce's bytes go through DskppUtil.toSecureString before they are written.
     */
    private String buildAuthenticationData(String namesp, AuthenticationMessage request) {
        return "<dskpp:AuthenticationData>" + buildNamedElement(namesp, decode('\0', 14, 482).intern(), DskppUtil.toSecureString(request.getNonce().toByteArray())) + buildAuthenticationCodeMac(namesp, request) + "</" + decode('\0', 24, 761).intern() + ">";
    }

    /**
     * The cast throws ClassCastException unless the holder really is a DeviceIdentifierMessage;
     * the sections are joined in a fixed order, with extensions last before the closing tag.
     */
    private String buildDeviceIdentifierMessage(String namesp, ResultHolder result) {
        DeviceIdentifierMessage request = (DeviceIdentifierMessage) result;

        return buildOpenTag(namesp, decode('\0', 24, 0).intern(), buildAttributes(namesp, request)) +
                buildDeviceIdentifier(namesp, request) +
                buildNamedSecureStrings(namesp, decode('\u933c', 23, 99).intern(), request.getKeyTypes()) +
                buildNamedSecureStrings(namesp, decode('\0', 35, 122).intern(), request.getEncryptionAlgorithms()) +
                buildNamedSecureStrings(namesp, decode('\0', 28, 157).intern(), request.getMacAlgorithms()) +
                buildProtocolVariants(namesp, request.getProtocolVariants()) +
                buildSecureStringsBlock(namesp, request.getKeyPackageFormats()) +
                buildExtensionsBlock(namesp, request) +
                buildClosingTag(namesp, decode('\0', 24, 0).intern());
    }

    /**
     * Adds the status and session id to the root attributes, then the key package, the extensions
     * and the MAC element, in that order.
     */
    private String buildKeyPackageMessage(String namesp, ResultHolder result) throws DskppException {
        KeyPackageMessage request = (KeyPackageMessage) result;

        return buildOpenTag(namesp, decode('\0', 27, 72).intern(), buildAttributes(namesp, request) + " " + buildAttributeString(namesp, decode('\u53a0', 6, 185).intern(), request.getStatus()) + " " + buildAttributeString(namesp, decode('\u13bf', 9, 191).intern(), request.getSessionId())) +
                buildKeyPackage(namesp, request) + buildExtensionsBlock(namesp, request) + buildSecureValueElement(namesp, request.getMacAlgorithm(), request.getMac()) +
                buildClosingTag(namesp, decode('\0', 27, 72).intern());
    }

    /**
     * Only the first key container is written; with none, the version attribute gets decode(…,
     * 712) and the inner package is written empty.
     */
    private String buildKeyPackage(String namesp, KeyPackageMessage request) throws DskppException {
        String xml = "";
        KeyContainer response = null;
        if (request.getKeyContainerCount() != 0) {
            response = request.getKeyContainer(0);
        }

        if (response != null) {
            xml += "<dskpp:KeyPackage><dskpp:KeyContainer " + buildAttributeString(namesp, decode('\uf746', 7, 298).intern(), response.getTag()) + " " + buildAttributeString(namesp, decode('\u15c2', 2, 575).intern(), response.getName());
        } else {
            xml += "<dskpp:KeyPackage><dskpp:KeyContainer " + buildAttributeString(namesp, decode('\uf746', 7, 298).intern(), decode('\u11ae', 3, 712).intern());
        }
        xml += (">" + buildPskcKeyPackage(namesp, response) + "</" + decode('\0', 18, 577).intern() + "></" + decode('\u1aa7', 16, 715).intern() + ">");

        return xml;
    }

    /**
     * Only the first key package of the container is written; when there is none, just the empty
     * package element is produced.
     */
    private String buildPskcKeyPackage(String namesp, KeyContainer response) throws DskppException {
        String xml = "";
        Credentials request = null;

        if (response != null) {
            if (response.getKeyPackageCount() != 0) {
                request = response.getKeyPackageAt(0);
            }
        }
        if (request != null) {
            xml += ("<pskc:KeyPackage><" + decode('\0', 15, 731).intern() + ">");
            xml += buildTagContent(namesp, decode('\0', 17, 550).intern(), request.getManufacturer());
            xml += buildTagContent(namesp, decode('\0', 13, 537).intern(), request.getSerialNumber());
            xml += ("</" + decode('\0', 15, 731).intern() + ">" + buildKeyInfo(namesp, request));
        } else {
            xml = ("<pskc:KeyPackage>");
        }
        xml += ("</" + decode('\ueaa1', 15, 746).intern() + ">");
        return xml;
    }

    /**
     * A null request gives ""; otherwise the key id and algorithm come first as attributes,
     * followed by the issuer and the key reference.
     */
    private String buildKeyInfo(String namesp, Credentials request) {
        String xml = "";
        if (request != null) {
            xml += ("" + buildAttributeString(namesp, decode('\u15c2', 2, 575).intern(), request.getKeyId()) + " " + buildSecureAttribute(namesp, decode('\ucd68', 9, 595).intern(), request.getKeyAlgorithm()) + ">" +
                    buildTagContent(namesp, decode('\ua2fb', 17, 604).intern(), request.getIssuer()) + buildStringElement(namesp, request.getKeyReference()) + "</" + decode('\u58f9', 8, 567).intern() + ">");
        }
        return xml;
    }

    /**
     * The encrypted nonce comes first and the authentication data second, which is the order
     * parseAuthenticationMessage reads them in.
     */
    private String buildKeyActivationMessage(String namesp, ResultHolder result) {
        AuthenticationMessage request = (AuthenticationMessage) result;
        String xml;

        xml = buildOpenTag(namesp, decode('\u6198', 24, 48).intern(), buildAttributes(namesp, request) + " " + buildAttributeString(namesp, decode('\u13bf', 9, 191).intern(), request.getSessionId()));
        xml += buildNamedElement(namesp, decode('\u86fb', 20, 278).intern(), request.getEncryptedNonce()) +
                buildAuthenticationData(namesp, request);
        xml += buildExtensionsBlock(namesp, request);

        xml += buildClosingTag(namesp, decode('\u6198', 24, 48).intern());

        return xml;
    }

    /**
     * The version, status and session id are always read from the root; the key data is parsed
     * only when the status indicates success, and the HTTP headers are stored in both cases.
     */
    private ResultHolder parseKeyPackageMessage(DskppSource msg, String opts, String ns) throws DskppException {
        KeyPackageMessage result = new KeyPackageMessage();
        result.setVersion(readAttributeValue(msg, opts, decode('\uf746', 7, 298).intern()));
        result.setStatus(readAttributeValue(msg, opts, decode('\u53a0', 6, 185).intern()));
        result.setSessionId(readAttributeValue(msg, opts, decode('\u13bf', 9, 191).intern()));

        if (result.isSuccess() != false) {
            Credentials kb = new Credentials();

            kb.setSerialNumber(readString(msg, opts, decode('\0', 13, 537).intern()));
            kb.setManufacturer(readString(msg, opts, decode('\0', 17, 550).intern()));
            kb.setKeyId(readConfigValue(msg, opts, decode('\u58f9', 8, 567).intern(), decode('\u15c2', 2, 575).intern()));
            kb.setContainerVersion(readConfigValue(msg, opts, decode('\0', 18, 577).intern(), decode('\uf746', 7, 298).intern()));
            // The container's version and id attributes are read here into the Credentials and
            // read again below as the KeyContainer's tag and name.
            kb.setContainerId(readConfigValue(msg, opts, decode('\0', 18, 577).intern(), decode('\u15c2', 2, 575).intern()));

            String a = readConfigValue(msg, opts, decode('\u58f9', 8, 567).intern(), decode('\ucd68', 9, 595).intern());
            SecureText keyAlgorithm = new SecureText(a);
            // An unsupported key algorithm throws before it is stored, which ends the whole parse.
            validateSupportedValue(ElementTag.KEY_TYPES, keyAlgorithm);
            kb.setKeyAlgorithm(keyAlgorithm);

            kb.setIssuer(readString(msg, opts, decode('\ua2fb', 17, 604).intern()));
            kb.setKeyReference(readString(msg, opts, decode('\ub739', 13, 621).intern()));

            KeyContainer container = new KeyContainer();

            container.addKeyPackage(kb);
            container.setTag(readConfigValue(msg, opts, decode('\0', 18, 577).intern(), decode('\uf746', 7, 298).intern()));
            container.setName(readConfigValue(msg, opts, decode('\0', 18, 577).intern(), decode('\u15c2', 2, 575).intern()));
            result.addKeyContainer(container);

            String key = readString(msg, opts, decode('\0', 9, 516).intern());
            SecureText keyValue = new SecureText(key);

            // The MAC text must be Base64, otherwise parsing stops.
            validateValue(decode('\0', 9, 516).intern(), keyValue);
            result.setMac(keyValue);

            String keyEnc = readConfigValue(msg, opts, decode('\0', 9, 516).intern(), decode('\0', 12, 525).intern());
            SecureText macAlgorithm = new SecureText(keyEnc);

            // The MAC algorithm attribute must be one that KeyLoader reports as supported.
            ValidateValue(KeyLoader.getMacAlgorithms(), macAlgorithm);
            result.setMacAlgorithm(macAlgorithm);
            result.setHttpHeaders(readHttpHeaders(msg, opts));
        } else {
            result.setHttpHeaders(readHttpHeaders(msg, opts));
        }
        return result;
    }

    /**
     * Parses the policy body only when the status indicates success; each algorithm and format is
     * checked against its supported list before being stored, so the first bad value throws.
     */
    private ResultHolder parsePinPolicyMessage(DskppSource msg, String version, String ns) throws DskppException {
        PinPolicyMessage holder = new PinPolicyMessage();

        holder.setVersion(readAttributeValue(msg, version, decode('\uf746', 7, 298).intern()));
        holder.setStatus(readAttributeValue(msg, version, decode('\u53a0', 6, 185).intern()));
        holder.setSessionId(readAttributeValue(msg, version, decode('\u13bf', 9, 191).intern()));

        if (holder.isSuccess() != false) {
            SecureText a = new SecureText(readString(msg, version, decode('\0', 13, 200).intern()));
            validateSupportedValue(ElementTag.KEY_TYPES, a);
            holder.setKeyType(a);
            a = new SecureText(readString(msg, version, decode('\u085b', 25, 213).intern()));
            ValidateValue(EncryptionFactory.getAllNames(), a);
            holder.setEncryptionAlgorithm(a);
            a = new SecureText(readString(msg, version, decode('\0', 18, 238).intern()));
            ValidateValue(KeyLoader.getMacAlgorithms(), a);
            holder.setMacAlgorithm(a);
            a = new SecureText(readString(msg, version, decode('\uca6f', 22, 256).intern()));
            validateSupportedValue(ElementTag.KEY_PACKAGE_FORMATS, a);
            holder.setKeyPackageFormat(a);
            // The encryption key is stored without any format check, unlike the nonce, which must
            // be Base64.
            holder.setEncryptionKey(new SecureText(readString(msg, version, decode('\0', 10, 394).intern())));
            a = new SecureText(readString(msg, version, decode('\0', 11, 404).intern()));
            validateValue(decode('\0', 11, 404).intern(), a);

            holder.setNonce(a);
            // For each allowed name, the text of the decode(…, 415) element whose decode(…, 430)
            // attribute equals that name is appended, and the joined text is stored as extension
            // data.
            if (allowedValues != null) {
                String caListAll = "";
                for (int i = 0; i < allowedValues.size(); i++) {
                    caListAll += msg.getElementByAttribute(decode('\ub7cb', 15, 415).intern(), decode('\0', 8, 430).intern(), allowedValues.get(i));
                }
                holder.setExtensionData(new SecureText(caListAll));
            }

            String pinMgmt = readString(msg, version, decode('\0', 16, 438).intern());
            holder.setPinComplexity(parsePinComplexity(pinMgmt));
            // Integer.parseInt throws NumberFormatException rather than DskppException for a
            // missing or non-numeric length; updatePinPolicy runs only after the complexity and
            // both lengths are set.
            holder.setMaxLength(Integer.parseInt(readString(msg, version, decode('\ud632', 14, 454).intern())));
            holder.setMinLength(Integer.parseInt(readString(msg, version, decode('\0', 14, 468).intern())));
            holder.updatePinPolicy();

            holder.setHttpHeaders(readHttpHeaders(msg, version));
        } else {
            holder.setHttpHeaders(readHttpHeaders(msg, version));
        }
        return holder;
    }

    /**
     * The version is checked by DskppUtil.validateVersion before it is stored, and the nonce is
     * hex text turned into bytes before it goes into a secure container.
     */
    private ResultHolder parseAuthenticationMessage(DskppSource msg, String opts, String ns) throws DskppException {
        AuthenticationMessage result = new AuthenticationMessage();
        String version;

        version = readAttributeValue(msg, opts, decode('\uf746', 7, 298).intern());
        DskppUtil.validateVersion(version);
        result.setVersion(version);
        result.setSessionId(readAttributeValue(msg, opts, decode('\u13bf', 9, 191).intern()));

        SecureText b = new SecureText(readString(msg, opts, decode('\u86fb', 20, 278).intern()));
        validateValue(decode('\u86fb', 20, 278).intern(), b);
        result.setEncryptedNonce(b);

        byte[] ivHex = DskppUtil.hexToBytes(readString(msg, opts, decode('\0', 14, 482).intern()));
        result.setNonce(IdpCore.getInstance().getSecureContainerFactory().fromByteArray(ivHex, true));

        String length = readString(msg, opts, decode('\ub15f', 20, 496).intern());
        // A non-numeric iteration count throws NumberFormatException.
        result.setIterationCount(Integer.parseInt(length));

        SecureText id = new SecureText(readString(msg, opts, decode('\0', 9, 516).intern()));

        validateValue(decode('\0', 9, 516).intern(), id);
        result.setMac(id);

        String secret = readConfigValue(msg, opts, decode('\0', 9, 516).intern(), decode('\0', 12, 525).intern());
        SecureText macAlgorithm = new SecureText(secret);

        ValidateValue(KeyLoader.getMacAlgorithms(), macAlgorithm);
        result.setMacAlgorithm(macAlgorithm);
        result.setHttpHeaders(readHttpHeaders(msg, opts));

        return result;
    }

    /**
     * Every list is checked against its supported set before it is stored, so an unsupported entry
     * throws and the partly filled request is never returned.
     */
    private ResultHolder parseDeviceIdentifierMessage(DskppSource msg, String opts, String ns) throws DskppException {
        DeviceIdentifierMessage request = new DeviceIdentifierMessage();
        String version;

        version = readAttributeValue(msg, opts, decode('\uf746', 7, 298).intern());
        DskppUtil.validateVersion(version);
        request.setVersion(version);

        byte[] hex = DskppUtil.hexToBytes(readString(msg, opts, decode('\ucf4a', 14, 305).intern()));
        request.setClientNonce(IdpCore.getInstance().getSecureContainerFactory().fromByteArray(hex, true));
        request.setDeviceName(readString(msg, opts, decode('\u8e7c', 18, 319).intern()));
        request.setDeviceType(readString(msg, opts, decode('\0', 14, 337).intern()));
        request.setDeviceId(new SecureText(readString(msg, opts, decode('\0', 17, 351).intern())));

        SecureString[] securityStrings = readSecureStrings(msg, opts);

        validateSupportedValues(ElementTag.PROTOCOL_VARIANTS, securityStrings);
        request.setProtocolVariants(securityStrings);
        SecureString[] keyTypes = readAllowedValues(msg, opts, decode('\u933c', 23, 99).intern());

        validateSupportedValues(ElementTag.KEY_TYPES, keyTypes);
        request.setKeyTypes(keyTypes);

        SecureString[] encryptionAlgorithms = readAllowedValues(msg, opts, decode('\0', 35, 122).intern());

        validateValues(EncryptionFactory.getAllNames(), encryptionAlgorithms);
        request.setEncryptionAlgorithms(encryptionAlgorithms);

        SecureString[] macAlgorithms = readAllowedValues(msg, opts, decode('\0', 28, 157).intern());

        validateValues(KeyLoader.getMacAlgorithms(), macAlgorithms);
        request.setMacAlgorithms(macAlgorithms);

        SecureString[] keyPackageFormats = readSecureStringList(msg, opts, decode('\u533f', 26, 368).intern(), decode('\uca6f', 22, 256).intern());

        validateSupportedValues(ElementTag.KEY_PACKAGE_FORMATS, keyPackageFormats);
        request.setKeyPackageFormats(keyPackageFormats);

        request.setHttpHeaders(readHttpHeaders(msg, opts));

        return request;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list affect the next pin
     * policy parse.
     */
    public void setAllowedValues(List<SecureString> values) {
        allowedValues = values;
    }

    /**
     * Rejects an empty version or XML, checks the common HTTP headers, then parses by message
     * type; the version argument is passed along to the read helpers.
     */
    public ResultHolder parseMsg(String version, Hashtable<String, String> hdrs, String xml) throws DskppException {
        if (version == null || version.length() == 0) {
            throw new DskppException(2, "DSKPPXML.parseMsg() - DSKPP version is not specified");
        }
        if (xml == null || xml.length() == 0) {
            throw new DskppException(2, "DSKPPXML.parseMsg() - XML input string is empty");
        }
        // Headers are checked before the XML is loaded, so a header failure stops the call before
        // any parsing.
        validateHttpHeaders(hdrs);

        ResultHolder holder;
        // A new source is made for every call, while the DskppContext it gets is shared across
        // calls.
        DskppSource msg = new DskppXmlSource(store);

        msg.load(xml);
        String msgVersion = readVersion(msg, version);  // get the message type

        // compareTo returning 0 means an exact, case-sensitive match on the root name; these four
        // constants are also the root names the builders write.
        if (msgVersion.compareTo(decode('\0', 24, 0).intern()) == 0) {
            // Device identifier and authentication messages are checked against the client header
            // values, while pin policy and key package messages are checked against the server
            // values.
            validateClientHeaders(hdrs);
            holder = parseDeviceIdentifierMessage(msg, version, xml);
        } else if (msgVersion.compareTo(decode('\0', 24, 24).intern()) == 0) {
            validateServerHeaders(hdrs);
            holder = parsePinPolicyMessage(msg, version, xml);
        } else if (msgVersion.compareTo(decode('\u6198', 24, 48).intern()) == 0) {
            validateClientHeaders(hdrs);
            holder = parseAuthenticationMessage(msg, version, xml);
        } else if (msgVersion.compareTo(decode('\0', 27, 72).intern()) == 0) {
            validateServerHeaders(hdrs);
            holder = parseKeyPackageMessage(msg, version, xml);
        } else {
            throw new DskppException(2, "DSKPPXML.parseMsg() - Unable to recognize DSKPP message type");
        }
        return holder;
    }

    /**
     * Reads attribute arg of element cmd, unlike readAttributeValue, which always reads from the
     * root.
     */
    public String readConfigValue(DskppSource ds, String version, String cmd, String arg) throws DskppException {
        return ds.getAttribute(cmd, arg);
    }

    /**
     * Dispatches on request.getMessage() with the same four constants that parseMsg uses, so a
     * built message's root name matches what parseMsg dispatches on.
     */
    public String formatMsg(String namesp, ResultHolder request) throws DskppException {
        if (namesp == null || namesp.length() == 0) {
            throw new DskppException(2, "DSKPPXML.formatMsg() - DSKPP version is not specified");
        }
        if (request == null) {
            throw new DskppException(2, "DSKPPXML.formatMsg() - DSKPP data is not provided");
        }

        String msgVersion = request.getMessage();
        String xml = "";
        if (msgVersion.compareTo(decode('\0', 24, 0).intern()) == 0) {
            xml = buildDeviceIdentifierMessage(namesp, request);
        } else if (msgVersion.compareTo(decode('\0', 24, 24).intern()) == 0) {
            xml = buildPinPolicy(namesp, request);
        } else if (msgVersion.compareTo(decode('\u6198', 24, 48).intern()) == 0) {
            xml = buildKeyActivationMessage(namesp, request);
        } else if (msgVersion.compareTo(decode('\0', 27, 72).intern()) == 0) {
            xml = buildKeyPackageMessage(namesp, request);
        } else {
            throw new DskppException(2, "DSKPPXML.formatMsg() - Unable to recognize DSKPP message type");
        }

        return xml;
    }

    /**
     * The type, algorithms, key, format and nonce are written in a fixed order, followed by the
     * extensions only when the status indicates success.
     */
    private String buildPinPolicy(String namesp, ResultHolder request) {
        PinPolicyMessage tempRequest = (PinPolicyMessage) request;

        String xml = buildOpenTag(namesp, decode('\0', 24, 24).intern(), buildAttributes(namesp, tempRequest) + " " + buildAttributeString(namesp, decode('\u53a0', 6, 185).intern(), tempRequest.getStatus()) + " " + buildAttributeString(namesp, decode('\u13bf', 9, 191).intern(), tempRequest.getSessionId()));
        xml += buildNamedElement(namesp, decode('\0', 13, 200).intern(), tempRequest.getKeyType());
        xml += buildNamedElement(namesp, decode('\u085b', 25, 213).intern(), tempRequest.getEncryptionAlgorithm());
        xml += buildNamedElement(namesp, decode('\0', 18, 238).intern(), tempRequest.getMacAlgorithm());
        xml += buildSingleSecureStringList(namesp, tempRequest.getEncryptionKey());
        xml += buildNamedElement(namesp, decode('\uca6f', 22, 256).intern(), tempRequest.getKeyPackageFormat());
        xml += buildNonceList(namesp, tempRequest.getNonce());
        xml += buildExtensions(namesp, tempRequest);
        xml += buildClosingTag(namesp, decode('\0', 24, 24).intern());

        return xml;
    }

}
