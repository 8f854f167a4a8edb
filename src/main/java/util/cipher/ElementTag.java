package util.cipher;

/**
 * The values of DSKPP message elements (RFC 6063) that this client supports.
 */
final class ElementTag {

    /** Key types: the PSKC algorithms of OATH HOTP and TOTP keys. */
    static final String[] KEY_TYPES = {
            "urn:ietf:params:xml:ns:keyprov:pskc:hotp",
            "urn:ietf:params:xml:ns:keyprov:pskc:totp"
    };

    /** Key package formats: the PSKC key container. */
    static final String[] KEY_PACKAGE_FORMATS = {
            "urn:ietf:params:xml:ns:keyprov:dskpp:pskc-key-container"
    };

    /** Protocol variants, as the element names that list them: the four-pass exchange. */
    static final String[] PROTOCOL_VARIANTS = {
            "dskpp:FourPass"
    };

    private ElementTag() {
    }
}
