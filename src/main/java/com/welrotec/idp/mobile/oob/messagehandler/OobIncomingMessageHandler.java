package com.welrotec.idp.mobile.oob.messagehandler;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;

/**
 * Turns the body of a fetched message of one type into its message object.
 */
public interface OobIncomingMessageHandler {

    OobIncomingMessage deserialize(String messageType, byte[] data) throws OobException;
}
