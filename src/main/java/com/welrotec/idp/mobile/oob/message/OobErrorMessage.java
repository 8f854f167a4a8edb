package com.welrotec.idp.mobile.oob.message;

/**
 * An error report the client sends to a provider, made by
 * {@link OobMessageManager#createOobError}.
 */
public interface OobErrorMessage extends OobOutgoingMessage {
}
