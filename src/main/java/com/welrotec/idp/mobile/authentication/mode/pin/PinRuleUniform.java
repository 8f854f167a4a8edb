package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * PIN rule: a new PIN may not repeat one character, such as 1111.
 */
public class PinRuleUniform implements PinRule {
}
