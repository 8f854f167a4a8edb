package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * PIN rule: a new PIN may not read the same backwards.
 */
public class PinRulePalindrome implements PinRule {
}
