package util.oob.message;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobGenericOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;
import com.welrotec.idp.mobile.oob.message.OobUserToProviderMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.model.Attachment;
import util.oob.handler.EncodedOutgoingHandler;
import util.oob.handler.GenericMessageHandler;
import util.oob.handler.StringOutgoingMessageHandler;
import util.oob.handler.TimedMessageHandler;

/**
 * Base of the outgoing messages: the id of the message referred to, the provider the message goes
 * to, and the body that the message manager sends, made by the handler of the message's kind.
 */
public abstract class ResponseBase implements OobOutgoingMessage, IpmsContentBuilder {

    private String messageId;

    /** The provider the message goes to; the message manager sets it. */
    public String providerId;

    protected ResponseBase() {
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    /**
     * @return the message's type, MIME type and the body its handler makes.
     */
    @Override
    public Attachment buildIpmsContent() throws UnsupportedEncodingException, OobException {
        Attachment attachment = new Attachment();
        attachment.type = getMessageType();
        attachment.mimeType = getMessageMIMEType();
        attachment.content = handler().serialize(this);
        return attachment;
    }

    /**
     * A generic message is sent as its raw content, a transaction verify response by the
     * transaction verify handler, the other messages as their JSON.
     */
    private OobOutgoingMessageHandler handler() {
        if (this instanceof OobGenericOutgoingMessage) {
            return new GenericMessageHandler();
        }
        if (this instanceof OobTransactionVerifyResponse) {
            return new TimedMessageHandler();
        }
        if (this instanceof OobUserToProviderMessage) {
            return new EncodedOutgoingHandler();
        }
        return new StringOutgoingMessageHandler();
    }
}
