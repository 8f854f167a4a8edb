/*
 * Passes generic OOB payloads through without JSON: outgoing messages give their secure content as
 * plain bytes, and incoming bytes are wrapped unchanged, with their type, in a RawIncomingMessage.
 */
package util.oob.handler;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobGenericOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import util.oob.message.RawIncomingMessage;

public class GenericMessageHandler implements OobIncomingMessageHandler, OobOutgoingMessageHandler {

    @Override
    public byte[] serialize(OobOutgoingMessage message) throws OobException {
        // The cast needs callers to route only OobGenericOutgoingMessage here; any other subtype
        // throws ClassCastException.
        SecureByteArray content = ((OobGenericOutgoingMessage) message).getContent();
        // With no content the serialized body is null, not an empty array.
        if (content == null)
            return null;
        else return content.toByteArray();
    }

    @Override
    public OobIncomingMessage deserialize(String messageType, byte[] data) throws OobException {
        return new RawIncomingMessage(messageType, data);
    }
}
