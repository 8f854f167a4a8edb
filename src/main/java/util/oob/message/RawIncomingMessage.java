package util.oob.message;

import com.welrotec.idp.mobile.oob.message.OobIncomingMessageBase;

/**
 * A fetched message of a type that no other handler reads: its body as it came.
 */
public class RawIncomingMessage extends OobIncomingMessageBase {

    private final byte[] data;

    public RawIncomingMessage(String messageType, byte[] data) {
        ((ChannelIo) this).messageType = messageType;
        this.data = data;
    }
}
