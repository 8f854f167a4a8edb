package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.checks.SecureText;
import util.provisioning.dskpp.error.DskppException;

/**
 * Selects the DSKPP pseudo-random function (RFC 6063, section 3) by its algorithm identifier. The one this
 * SDK has is DSKPP-PRF-SHA256, HMAC-SHA256 in counter mode ({@link PrfImpl}); DSKPP messages name it as
 * their MAC algorithm too.
 */
final class KeyLoader {

    /** RFC 6063's identifier of DSKPP-PRF-SHA256. */
    private static final String PRF_SHA256 = "urn:ietf:params:xml:ns:keyprov:dskpp:prf-sha256";

    private KeyLoader() {
    }

    /**
     * @return the PRF the algorithm identifier names.
     * @throws DskppException if the algorithm is not supported.
     */
    static BlockTransform getInstance(SecureString algorithm) throws DskppException {
        if (algorithm == null || !PRF_SHA256.equals(algorithm.toString())) {
            throw new DskppException(2, "PRF algorithm '" + algorithm + "' is not supported");
        }
        return new PrfImpl();
    }

    /** @return the MAC (PRF) algorithms a DSKPP message may name. */
    static SecureString[] getMacAlgorithms() {
        return new SecureString[]{new SecureText(PRF_SHA256)};
    }

    /** @return the PRF algorithms this loader supports: those of {@link #getMacAlgorithms()}. */
    static SecureString[] load() {
        return getMacAlgorithms();
    }
}
