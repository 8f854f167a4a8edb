package com.welrotec.idp.mobile.oob.message;

/**
 * A text message from the user to a provider, made by
 * {@link OobMessageManager#createUserToProviderMessage}.
 */
public interface OobUserToProviderMessage extends OobOutgoingMessage {
}
