package com.welrotec.idp.mobile.authentication.mode.pin;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.pin.PinCredential;
import util.pin.PinRuleRegistry;
import util.random.SecureRandomSource;

/**
 * The PIN authentication mode: creates PIN inputs and holds the rules that every new PIN must keep.
 */
public class PinAuthService {

    /** The rules in force until {@link #setPinValidationRules(List)} replaces them. */
    public static final List<PinRule> DEFAULT_PIN_RULES = Collections.unmodifiableList(Arrays.<PinRule>asList(
            new PinRuleIdentical(), new PinRuleUniform(), new PinRuleSeries(), new PinRulePalindrome()));

    /** The characters a PIN may hold: digits and ASCII letters. */
    private static final String PIN_CHARACTERS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private PinAuthService() {
    }

    /**
     * Creates the PIN service.
     *
     * @param module the authentication module
     * @return the PIN service
     */
    public static PinAuthService create(AuthenticationModule module) {
        return new PinAuthService();
    }

    /**
     * Replaces the rules that every new PIN is checked against, for all PIN inputs of the process.
     *
     * @param rules the rules
     */
    public static void setPinValidationRules(List<PinRule> rules) {
        PinRuleRegistry.setRules(rules);
    }

    /**
     * Creates the input of a PIN that the user typed.
     *
     * @param pin the PIN, of digits and ASCII letters
     * @return the PIN input
     */
    public PinAuthInput createAuthInput(String pin) {
        return new PinCredential(pin, PIN_CHARACTERS, new SecureRandomSource());
    }
}
