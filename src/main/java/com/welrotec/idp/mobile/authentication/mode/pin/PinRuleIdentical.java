package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * PIN rule: a new PIN may not be the same as the old one.
 */
public class PinRuleIdentical implements PinRule {
}
