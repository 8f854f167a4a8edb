package com.welrotec.idp.mobile.authentication.mode.pin;

/**
 * A rule that a new PIN must keep. The PIN validator tells the rules apart by their class.
 */
public interface PinRule {
}
