package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.core.util.SecureByteArray;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.oob.OobMessageResponse;
import com.welrotec.idp.mobile.oob.OobResponse;

import java.util.Date;
import java.util.Map;

/**
 * Fetches, acknowledges and sends the messages of one registered client, and makes the outgoing
 * messages. The calls without a callback block and must not run on the main thread; the calls
 * with one answer through it.
 */
public interface OobMessageManager {

    /** Fetches the next message waiting for the client. */
    OobFetchMessageResponse fetchMessage(int quantity);

    /** Fetches the message with the given id. */
    OobFetchMessageResponse fetchMessage(String messageId);

    void fetchMessage(int quantity, OobFetchMessageCallback callback);

    void fetchMessage(String messageId, OobFetchMessageCallback callback);

    /** Tells the server that the message was received, so that it is not handed out again. */
    OobResponse acknowledgeMessage(OobIncomingMessage message);

    void acknowledgeMessage(OobIncomingMessage message, OobAcknowledgeCallback callback);

    OobMessageResponse sendMessage(OobOutgoingMessage message);

    void sendMessage(OobOutgoingMessage message, OobSendMessageCallback callback);

    OobErrorMessage createOobError(int code, String contentType, Exception cause, String type,
                                   Map<String, String> meta);

    OobErrorMessage createOobError(int code, String displayText, String internalText, String type,
                                   Map<String, String> meta);

    OobGenericOutgoingMessage createGenericOutgoingMessage(String messageType, SecureByteArray content);

    OobUserMessageAttachment createUserMessageAttachment(SecureString name, String mimeType,
                                                         SecureByteArray data, Map<String, String> meta);

    OobUserToProviderMessage createUserToProviderMessage(String senderOrReferenceId, Date expiry,
                                                         SecureString message, String deviceDescription,
                                                         String apiVersion, String serviceVersion,
                                                         String userId, String serviceName,
                                                         SecureByteArray customData,
                                                         OobUserMessageAttachment[] attachments,
                                                         Map<String, String> meta);
}
