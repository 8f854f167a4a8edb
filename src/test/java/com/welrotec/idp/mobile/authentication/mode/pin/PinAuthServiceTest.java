package com.welrotec.idp.mobile.authentication.mode.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import util.pin.PinRuleRegistry;

/**
 * J3: the PIN rules that TokenManager2 sets are the ones every new PIN is checked against. Creating a PIN input
 * and changing a token's PIN stop at hidden strings (README).
 */
public class PinAuthServiceTest {

    @Test
    public void pinValidationRulesReachTheRegistry() {
        PinAuthService.create(AuthenticationModule.create());
        List<PinRule> rules = new ArrayList<PinRule>();
        PinRuleLength length = new PinRuleLength(10, 20);
        rules.add(length);
        try {
            PinAuthService.setPinValidationRules(rules);
            List<PinRule> inForce = PinRuleRegistry.getRules();
            assertEquals(1, inForce.size());
            assertSame(length, inForce.get(0));
        } finally {
            PinAuthService.setPinValidationRules(PinAuthService.DEFAULT_PIN_RULES);
        }
    }
}
