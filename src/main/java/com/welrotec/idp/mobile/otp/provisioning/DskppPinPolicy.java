/*
 * Holds a PIN policy of type, complexity and length bounds; the constructor sets all four fields
 * and only getters follow, so the field initializers are always overwritten on construction.
 */
package com.welrotec.idp.mobile.otp.provisioning;

public class DskppPinPolicy {
    private PinComplexity pinComplexity = PinComplexity.STRONG_ALPHANUMERIC;
    public static enum PinType{SERVER_PIN,USER_PIN,NO_PIN};
    public static enum PinComplexity{NUMERIC,ALPHANUMERIC,STRONG_ALPHANUMERIC,COMPLEX_ALPHANUMERIC};
    /**
     * @return the maximumLength
     */
    public int getMaximumLength() {
        return maximumLength;
    }

    /**
     * @return the minimumLength
     */
    public int getMinimumLength() {
        return minimumLength;
    }

    /**
     * @return the pinComplexity
     */
    public PinComplexity getPinComplexity() {
        return pinComplexity;
    }

    /**
     * @return the pinType
     */
    public PinType getPinType() {
        return pinType;
    }

    private PinType pinType = PinType.USER_PIN;
    private int minimumLength = 0;
    private int maximumLength = 20;
    
    /**
     * Arguments are stored as given, so callers must keep minimumLength at or below maximumLength
     * and pass non-null enums themselves.
     */
    public DskppPinPolicy(PinType pinType,PinComplexity pinComplexity,int minimumLength,int maximumLength) {
        this.pinType = pinType;
        this.pinComplexity = pinComplexity;
        this.minimumLength = minimumLength;
        this.maximumLength = maximumLength;
    }

    
}
