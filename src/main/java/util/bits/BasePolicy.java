package util.bits;

import com.welrotec.idp.mobile.otp.provisioning.DskppPolicy;

import util.provisioning.dskpp.error.DskppException;

/**
 * A DSKPP policy of one capability level, read from and written to its bits.
 */
public abstract class BasePolicy extends DskppPolicy {

    /** The capability level of the policy's layout. */
    protected int capability;

    /**
     * Reads a policy string: the policy's bits written as a decimal number, highest bit first.
     *
     * @throws DskppException if the string holds no policy this SDK reads.
     */
    public static BasePolicy read(String policyString) throws DskppException {
        BitArray bits = new BitArray(policyString, 0);
        if (bits.getLength() == 0) {
            throw new DskppException(2, "Not a DSKPP policy string: " + policyString);
        }
        BasePolicy policy = new util.bits.DskppPolicy();
        policy.setPolicy(bits, false);
        return policy;
    }

    /** @return the number of policy bits the current mode takes. */
    protected abstract int getLength();

    /** @return the given bits followed by the policy's own. */
    public abstract BitArray getPolicy(BitArray bits) throws DskppException;

    /** Reads the policy from its bits. */
    public abstract void setPolicy(BitArray bits, boolean clearPrevious) throws DskppException;

    /** Ends reading or writing in the given mode: sets the description the mode has. */
    protected abstract void finishMode(int mode) throws DskppException;
}
