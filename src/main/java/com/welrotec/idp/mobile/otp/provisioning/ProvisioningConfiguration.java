package com.welrotec.idp.mobile.otp.provisioning;

/**
 * Base class from which all configuration classes will extend.
 * 
 */
public abstract class ProvisioningConfiguration {
    /**
     * Protected constructor for subclasses.
     * 
     * @param version The provisioning protocol version number.
     */
    protected ProvisioningConfiguration(int version) {
        this.version = version;
    }

    protected int version;

    public abstract void wipe();

}
