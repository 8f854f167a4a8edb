package util.oob.message;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobFetchMessageResponse;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessageType;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.model.Messages;
import util.oob.OobResponse2;
import util.oob.handler.GenericMessageHandler;
import util.oob.handler.NotificationIncomingHandler;
import util.oob.handler.TimedMessageHandler;

/**
 * Result of a fetch. A successful answer that carries a message is read by the handler of the
 * message's type: a provider-to-user message becomes a {@link LocalizedMessage}, a transaction
 * verification request a {@link TimedMessage}, any other type a {@link RawIncomingMessage}.
 */
public class MessageFetchResult extends OobResponse2 implements OobFetchMessageResponse {

    private final OobIncomingMessage message;

    /**
     * @throws OobException if the message's body cannot be read.
     */
    public MessageFetchResult(Messages.Meta meta) throws UnsupportedEncodingException, OobException {
        super(meta);
        message = meta.code == 0 && meta.details != null ? read(meta) : null;
    }

    public MessageFetchResult(OobException e) {
        super(e);
        message = null;
    }

    public MessageFetchResult(OobException e, Messages.Meta meta) {
        super(meta, e, null);
        message = null;
    }

    @Override
    public OobIncomingMessage getOobIncomingMessage() {
        return message;
    }

    private static OobIncomingMessage read(Messages.Meta meta) throws OobException {
        String type = meta.details.contentType;
        OobIncomingMessage read = handlerFor(type).deserialize(type, meta.content);
        ChannelIo base = (ChannelIo) read;
        base.messageId = meta.details.name;
        base.messageType = type;
        return read;
    }

    private static OobIncomingMessageHandler handlerFor(String type) {
        if (OobIncomingMessageType.USER_MESSAGE.equals(type)) {
            return new NotificationIncomingHandler();
        }
        if (OobIncomingMessageType.TRANSACTION_VERIFY.equals(type)) {
            return new TimedMessageHandler();
        }
        return new GenericMessageHandler();
    }
}
