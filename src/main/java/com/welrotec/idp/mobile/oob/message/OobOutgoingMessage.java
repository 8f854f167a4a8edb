package com.welrotec.idp.mobile.oob.message;

/**
 * A message the client sends to a provider through the OOB server.
 */
public interface OobOutgoingMessage {

    /**
     * @return the id of the message this one refers to, or null.
     */
    String getMessageId();

    /**
     * @return the provider the message goes to.
     */
    String getProviderId();

    String getMessageType();

    String getMessageMIMEType();

    /**
     * Overwrites the secret parts of the message.
     */
    void wipe();
}
