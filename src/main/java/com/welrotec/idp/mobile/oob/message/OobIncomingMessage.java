package com.welrotec.idp.mobile.oob.message;

/**
 * A message fetched from the OOB server.
 */
public interface OobIncomingMessage {

    /**
     * @return the id under which the server keeps the message (used to acknowledge it).
     */
    String getMessageId();

    /**
     * @return one of the {@link OobIncomingMessageType} types, or the type of a generic message.
     */
    String getMessageType();
}
