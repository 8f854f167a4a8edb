package com.welrotec.idp.mobile.otp.provisioning;

/**
 * Provisioning version for the Dynamic Symmetric Key Provisioning Protocol
 * 
 */
public enum DskppProvisioningProtocol {
    PROVISIONING_PROTOCOL_V1(4);
    
    private int version;
    
    private DskppProvisioningProtocol(int version) {
        this.version = version;
    }
    
    /**
     * The version of this provisioning protocol.
     * 
     * @return the version
     */
    public int getVersion() {
        return version;
    }
};
