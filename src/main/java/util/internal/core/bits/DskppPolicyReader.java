package util.internal.core.bits;

import com.welrotec.idp.mobile.otp.provisioning.DskppPolicy;

import util.bits.BasePolicy;
import util.provisioning.dskpp.error.DskppException;

/**
 * Reads DSKPP policy strings for {@link com.welrotec.idp.mobile.otp.provisioning.DskppPolicyParser}.
 */
public final class DskppPolicyReader {

    private DskppPolicyReader() {
    }

    /**
     * @return the policy the string holds.
     * @throws IllegalArgumentException if the string holds no policy this SDK reads.
     */
    public static DskppPolicy parse(String policyString) {
        try {
            return BasePolicy.read(policyString);
        } catch (DskppException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
