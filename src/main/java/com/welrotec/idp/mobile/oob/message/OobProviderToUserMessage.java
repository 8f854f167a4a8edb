package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * A text message from a provider to the user ({@link OobIncomingMessageType#USER_MESSAGE}).
 */
public interface OobProviderToUserMessage extends OobIncomingMessage {

    /**
     * @return the message's content.
     */
    SecureString getContentStr();
}
