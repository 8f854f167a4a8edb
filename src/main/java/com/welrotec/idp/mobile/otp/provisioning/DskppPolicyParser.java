package com.welrotec.idp.mobile.otp.provisioning;

import util.internal.core.bits.DskppPolicyReader;
import util.checks.ByteStrings;

/**
 * Parses DSKPP Policy strings
 */
public class DskppPolicyParser {
    
    /**
     * Parse a DSKPP policy string
     * 
     * @param policyString The DSKPP Policy String
     * @return the parsed DSKPP Policy
     */
    public static DskppPolicy parseDskppPolicyString(String policyString) {
        ByteStrings.requireAllNonNull(new Object[]{policyString});
        
        return DskppPolicyReader.parse(policyString);
    }
}
