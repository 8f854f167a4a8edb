package util.oob.message;

/**
 * Base of the incoming messages: the id and type under which the server handed the message out.
 * MessageFetchResult sets both after the message's handler has read its body.
 */
public abstract class ChannelIo {

    String messageId;

    String messageType;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }
}
