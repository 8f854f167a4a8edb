package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * PIN rule: a new PIN may not be one ascending or descending series, such as 1234 or 4321.
 */
public class PinRuleSeries implements PinRule {
}
