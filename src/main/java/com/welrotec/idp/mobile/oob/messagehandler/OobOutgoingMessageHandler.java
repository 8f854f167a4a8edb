package com.welrotec.idp.mobile.oob.messagehandler;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;

/**
 * Turns an outgoing message of one type into the body that is sent.
 */
public interface OobOutgoingMessageHandler {

    byte[] serialize(OobOutgoingMessage message) throws OobException;
}
