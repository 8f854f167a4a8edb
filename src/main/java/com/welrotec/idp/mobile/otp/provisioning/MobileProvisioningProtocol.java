package com.welrotec.idp.mobile.otp.provisioning;

/**
 * Provisioning version for the Mobile Provisioning Protocol
 * 
 */
public enum MobileProvisioningProtocol {
    PROVISIONING_PROTOCOL_V1(1),
    PROVISIONING_PROTOCOL_V2(2),
    PROVISIONING_PROTOCOL_V3(3);
    
    private int version;
    
    private MobileProvisioningProtocol(int version) {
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
