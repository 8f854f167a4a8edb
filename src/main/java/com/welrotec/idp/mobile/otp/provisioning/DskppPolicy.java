package com.welrotec.idp.mobile.otp.provisioning;

/**
 * A DSKPP policy, as {@link DskppPolicyParser} reads it from its policy string.
 */
public abstract class DskppPolicy {

    /** @return the capability level of the policy. */
    public abstract int getCapability();

    /** @return the value of the named policy parameter, or -1 when the policy's mode has none. */
    public abstract int getParamValue(String name);
}
