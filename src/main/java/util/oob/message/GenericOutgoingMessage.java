/*
 * Wraps an outgoing message of the caller's own type around a SecureByteArray body. It reports a
 * binary octet-stream MIME type and clears that body when wiped.
 */
package util.oob.message;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.oob.message.OobGenericOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessageBase;

/**
 * An outgoing message of the caller's own type, sent as its raw content.
 */
public class GenericOutgoingMessage extends OobOutgoingMessageBase implements OobGenericOutgoingMessage {

    private final String messageType;

    /**
     * The constructor stores the caller's object without copying it, so getContent hands back that
     * same object and wipe clears it for the caller too.
     */
    private final SecureByteArray content;

    public GenericOutgoingMessage(String messageType, SecureByteArray content) {
        this.messageType = messageType;
        this.content = content;
    }

    @Override
    public SecureByteArray getContent() {
        return content;
    }

    @Override
    public String getMessageType() {
        return messageType;
    }

    @Override
    public String getMessageMIMEType() {
        return "application/octet-stream";
    }

    @Override
    public void wipe() {
        // Clears the shared body in place; getContent still returns the same object afterwards,
        // now wiped.
        content.wipe();
    }
}
