package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * PIN rule: a new PIN must have between the minimum and the maximum number of characters, both included.
 */
public class PinRuleLength implements PinRule {

    private final int minimumLength;
    private final int maximumLength;

    /**
     * @param minimumLength the fewest characters a PIN may have
     * @param maximumLength the most characters a PIN may have
     */
    public PinRuleLength(int minimumLength, int maximumLength) {
        this.minimumLength = minimumLength;
        this.maximumLength = maximumLength;
    }

    public int getMinimumLength() {
        return minimumLength;
    }

    public int getMaximumLength() {
        return maximumLength;
    }
}
