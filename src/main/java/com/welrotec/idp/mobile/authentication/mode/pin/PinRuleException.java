package com.welrotec.idp.mobile.authentication.mode.pin;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpResultCode;
import com.welrotec.idp.mobile.core.IdpResultDomain;

/**
 * Thrown when a PIN breaks one of the PIN rules; {@link #getRule()} names the rule.
 */
public class PinRuleException extends IdpException {

    private final PinRule rule;

    public PinRuleException(PinRule rule) {
        super(IdpResultDomain.IDP, IdpResultCode.TOKEN_PIN_RULE_ERROR, "PIN breaks rule %s",
                rule == null ? null : rule.getClass().getSimpleName());
        this.rule = rule;
    }

    /**
     * @return the rule that the PIN breaks.
     */
    public PinRule getRule() {
        return rule;
    }
}
